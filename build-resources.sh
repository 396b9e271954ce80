#!/usr/bin/env bash
# Build step run by Maven (antrun): unpacks the AARs, puts their classes on the class path,
# links the resources with aapt and writes the config Robolectric reads.
# Usage: build-resources.sh <target dir> <framework-res.apk>
set -e
target=$1
framework=$2
resdirs=""
packages="android.support.v4"
for aar in "$target"/aar-files/*.aar; do
    dir="$target/aars/$(basename "$aar" .aar)"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    [ -d "$dir/res" ] && resdirs="$resdirs -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
mkdir -p "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for aar in "$target"/test-aar-files/*.aar; do
    unzip -q -o -p "$aar" classes.jar > "$target/test-aar.jar"
    unzip -q -o "$target/test-aar.jar" -d "$target/test-aar-classes"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res $resdirs -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.apk" --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=inno.video.downloader.videodownloader
PROPS
