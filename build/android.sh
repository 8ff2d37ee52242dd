#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs, links the resources with Debian's aapt, compiles R, prepares the
# synthetic-views compiler plugin and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt $T/aapt
unpack() { # $1 aar, $2 classes dir; prints the unpacked dir
  local d=$T/aars/$(basename "$1" .aar)
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true; done
    touch "$d/.done"
  fi
  echo "$d"
}
res=(); pkgs=()
IFS=: read -ra main <<< "$(cat $T/aars.txt)"
for a in "${main[@]}"; do
  d=$(unpack "$a" $T/classes)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
IFS=: read -ra all <<< "$(cat $T/aars-test.txt)"
for a in "${all[@]}"; do [[ " ${main[*]} " == *" $a "* ]] || unpack "$a" $T/test-classes >/dev/null; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${res[@]}" \
  -A src/main/assets -J $T/generated-sources/aapt --extra-packages "$extra" --output-text-symbols $T/aapt \
  -F $T/aapt/resources.ap_
sum=$(find $T/generated-sources/aapt -name R.java | sort | xargs cat | md5sum | cut -d' ' -f1)
if [ "$sum" != "$(cat $T/aapt/R.md5 2>/dev/null)" ]; then
  find $T/generated-sources/aapt -name R.java > $T/aapt/R.list
  javac -nowarn -encoding UTF-8 --release 17 -d $T/classes @$T/aapt/R.list
  echo "$sum" > $T/aapt/R.md5
fi
if [ ! -f $T/tools/android-extensions.jar ]; then
  java -cp $T/tools/asm.jar:$T/tools/asm-commons.jar build/RewritePlugin.java \
    $T/tools/kotlin-android-extensions.jar $T/tools/android-extensions.jar
fi
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/aapt/resources.ap_
android_custom_package=com.velbera.qngj
P
