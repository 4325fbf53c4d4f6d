#!/usr/bin/env bash
# Puts the classes of the androidx AARs on the class path (main ones in target/classes, test ones
# in target/test-classes) and runs aapt once over the app's and every library's resources, so that
# com.prirodex.R and each library's R share ids. Also writes the file through which Robolectric
# finds the resources. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r $T/test-classes/com/android/tools

# lines of dependency:list look like "   group:artifact:aar:version:scope:/abs/file.aar"
aars() { grep -o '/[^ ]*\.aar' "$1" | sort -u || true; }
aars $T/aars-main.txt > $T/aars-main.lst
aars $T/aars-test.txt | comm -23 - $T/aars-main.lst > $T/aars-test.lst

res=() pkgs=()
unpack() { # $1 list file, $2 where the classes go
    for aar in $(cat "$1"); do
        d=$T/aars/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
        if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    done
}
unpack $T/aars-main.lst $T/classes
unpack $T/aars-test.lst $T/test-classes

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    ${extra:+--extra-packages "$extra"} \
    -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.prirodex
PROPS
