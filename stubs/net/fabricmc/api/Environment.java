// Stand-in for Fabric Loader's Environment annotation; the launcher loads both sides in one JVM.
package net.fabricmc.api;

public @interface Environment {
    EnvType value();
}
