#!/bin/bash
# Build step (called by pom.xml): puts the classes of the unpacked AARs on the class path,
# makes R (for cn.nordalix.measure, cn.nordalix.inspectionframework and every AAR with resources)
# and the resource table target/resources.ap_ with Debian's aapt, and writes Robolectric's test config.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p "$T" && T=$(cd "$T" && pwd)
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for a in $T/aars/*.aar $T/test-aars/*.aar; do
    d=${a%.aar}; mkdir -p "$d"; unzip -qo "$a" -d "$d"
done
for d in $T/aars/*/; do [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x "META-INF/*" 2>/dev/null || true; done
for d in $T/test-aars/*/; do [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/test-classes -x 'META-INF/*' || true; done
RES=""; PKGS="cn.nordalix.inspectionframework"
for d in $T/aars/*/; do
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
        RES="$RES -S $d/res"
        PKGS="$PKGS:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    fi
done
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$PKGS"
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=cn.nordalix.measure
CFG
