#!/bin/sh
# Unpacks the support library's AARs onto the class path and builds R.java and the resource apk
# with aapt. Maven runs it in generate-sources, after copying the AARs to target/aars.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
RES_DIRS=""
PACKAGES=""
for scope in compile test; do
    [ -d $T/aars/$scope ] || continue
    [ $scope = compile ] && OUT=$T/classes || OUT=$T/test-classes
    for aar in $T/aars/$scope/*.aar; do
        dir=$T/aar/$(basename "$aar" .aar)
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $OUT
        done
        if [ $scope = compile ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            RES_DIRS="$RES_DIRS -S $dir/res"
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            PACKAGES="$PACKAGES${PACKAGES:+:}$pkg"
        fi
    done
done
aapt package -f -m --auto-add-overlay --extra-packages "$PACKAGES" \
    -M src/main/AndroidManifest.xml -S src/main/res $RES_DIRS \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/myday.ap_
