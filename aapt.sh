#!/bin/sh
# Unpacks the AARs listed (in Maven's dependency order) in target/aars.txt:
# classes.jar and libs/*.jar go into target/classes, so they are on the compile and
# test class paths; res/ and AndroidManifest.xml stay in target/aar/<n>-<name>/.
# Then aapt (v1) packs src/main/res plus every AAR's res/ into target/resources.ap_
# (binary resources that Robolectric loads) and writes R.java for the app, for
# each AAR's package and for the pull-to-refresh module (com.valvavan.mobile.zyy.library);
# com/android/tools/test_config.properties tells Robolectric where the .ap_ and the manifest are.
# Usage: sh aapt.sh <basedir> <build dir>; needs unzip and aapt.
set -eu
B="$1"; T="$2"
C="$T/classes"; G="$T/generated-sources/r"
rm -rf "$T/aar"
mkdir -p "$C" "$G" "$T/aar" "$T/test-classes/com/android/tools"
manifest_pkg() { sed -n 's/.*[^A-Za-z]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
res=""; pkgs="com.valvavan.mobile.zyy.library"; i=0
for f in $(tr ':' ' ' < "$T/aars.txt"); do
  i=$((i + 1)); d="$T/aar/$i-$(basename "$f" .aar)"
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$C"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$C"; done
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(manifest_pkg "$d/AndroidManifest.xml")
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
rm -f "$C/META-INF/MANIFEST.MF"
# -S order is priority: the app's res first, then the AARs' (dependents before dependencies).
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$G" --extra-packages "$pkgs" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(manifest_pkg "$B/src/main/AndroidManifest.xml")
P
