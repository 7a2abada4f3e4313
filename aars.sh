#!/bin/bash
# Run by the build (generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes into target/classes, and has aapt make R (the app's and each AAR's)
# and the resource package target/resources.ap_ that Robolectric loads.
set -e
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/r && mkdir -p aar classes generated-sources/r
res=() packages=()
for file in aars/*.aar; do
  dir=aar/$(basename "$file" .aar)
  unzip -qo "$file" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J generated-sources/r -F resources.ap_
