#!/usr/bin/env bash
# Build step run by Maven in `initialize` (see pom.xml): unpacks the AARs that
# dependency:copy-dependencies put in target/aar, puts their classes in target/classes,
# makes R for this project and the AARs with Debian's aapt, and builds the native stand-in.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/native"
res_args=()
packages=(com.mob.newssdk com.mob.videosdk)
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-unpacked/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt takes no <id name=".."/> inside <resources>; write it as an item.
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
# The manifest as the manifest merger writes it for an app: ${applicationId} is the app's package
# (here the manifest's own). aapt and Robolectric (test_config.properties) read this one.
sed "s/\${applicationId}/$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)/g" \
    src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" \
    -M "$T/AndroidManifest.xml" -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"

java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$T/native/libbvideo.so" stubs/native/bvideo.c
