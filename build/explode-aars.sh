#!/bin/sh
# Maven puts no AAR on a class path: this explodes each AAR's classes (classes.jar and libs/*.jar) that
# maven-dependency-plugin copied, main AARs into target/classes and test-only AARs into target/test-classes.
# Arguments: the build directory and the JDK's home.
set -e
target=$1
jar="$2/bin/jar"

explode() {
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        work="$target/aar/work/$(basename "$aar")"
        mkdir -p "$work"
        (cd "$work" && "$jar" xf "$aar" classes.jar libs)
        for classes in "$work"/classes.jar "$work"/libs/*.jar; do
            [ -e "$classes" ] && (cd "$2" && "$jar" xf "$classes")
        done
    done
    rm -rf "$2/META-INF"
}

explode "$target/aar/main" "$target/classes"
explode "$target/aar/test" "$target/test-classes"
