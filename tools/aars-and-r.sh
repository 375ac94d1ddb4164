#!/usr/bin/env bash
# Explodes the AARs that Maven copied into target/, puts their classes on the class path and builds R with aapt.
set -euo pipefail
T=${1:-target}
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/aapt
explode() { # aar, classes dir
  local d=$T/aar/$(basename "$1" .aar) j
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
  done
}
for a in $T/aars/*.aar; do explode "$a" $T/classes; done
for a in $T/test-aars/*.aar; do [ -f "$a" ] && explode "$a" $T/test-classes; done
res=() pkgs=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/aapt \
  --extra-packages "$extra" -F $T/resources.ap_
# The manifest's own permission makes aapt write a Manifest class; the project's source already holds one.
rm -f $T/generated-sources/aapt/com/dravinor/book/Manifest.java
