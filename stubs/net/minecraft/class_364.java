// Stand-in for the game's Element (class_364): a screen's child.
package net.minecraft;

public interface class_364 {}
