#!/bin/bash
# Unpacks the AARs that Maven copied into target/, puts their classes beside the app's, and makes
# com.vpn.x.R, the libraries' R classes and the resource APK that Robolectric loads with Debian's aapt.
set -euo pipefail
cd target
res=()
packages=()
unpack() { # aar, classes folder
    local dir=aar/$(basename "$1" .aar)
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2"; fi
}
for aar in aars/*.aar; do
    unpack "$aar" classes
    dir=aar/$(basename "$aar" .aar)
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
for aar in test-aars/*.aar; do unpack "$aar" test-classes; done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F app.apk
