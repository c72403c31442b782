#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the library AARs (classes into
# target/classes, res for aapt), generates R with Debian's aapt and builds the native stand-in.
set -e
T=target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/native"
res=()
pkgs=()
for aar in "$T"/aar/*.aar; do
    d="${aar%.aar}"
    rm -rf "$d"
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$T/classes"; fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ]; then pkgs+=("$p"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
gcc -shared -fPIC -o "$T/native/libNativeImageProcessor.so" stubs/native/NativeImageProcessor.c
