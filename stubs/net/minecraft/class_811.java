// Stand-in for the game's model transformation mode (class_811): the GUI mode.
package net.minecraft;

public enum class_811 {
    field_4318
}
