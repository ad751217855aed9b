#!/bin/bash
# Unpacks the AARs that Maven copied into <build dir>/aar-files: their classes.jar into <build dir>/classes,
# their res/ folders handed to Debian's aapt, which makes R for the app and each AAR package.
set -e
cd "$(dirname "$0")"
T=${1:-target}
mkdir -p "$T/generated-sources/r" "$T/classes"
S=""; P=""
for a in "$T"/aar-files/*.aar; do n=$(basename "$a" .aar); mkdir -p "$T/aar/$n"; unzip -qo "$a" -d "$T/aar/$n"; done
for d in "$T"/aar/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "${P#:}"
