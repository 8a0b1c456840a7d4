#!/bin/sh
# Unpacks the AAR dependencies: their classes into the build's classes, their resources linked by aapt
# with the app's into resources.ap_, and R classes for the app, com.vaqe.esbt.tvr, butterknife and
# every library package. Argument: the build directory (default target).
set -e
cd "$(dirname "$0")/.."
t=${1:-target}
out=$t/aar; rm -rf $out; mkdir -p $out $t/classes $t/generated-sources/r
S=; P=
for f in $t/aar-files/*.aar; do
  d=$out/$(basename "$f" .aar); mkdir -p "$d"; unzip -q -o "$f" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes
  [ -d "$d/res" ] || continue
  S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "${P#:}:com.vaqe.esbt.tvr:butterknife" -F $t/resources.ap_
