#!/usr/bin/env bash
# Build step (run by the pom): opens each AAR that Maven copied to target/aars,
# puts its classes on the class path and runs Debian's aapt over the app's and
# the AARs' resources, making R.java and the resource package for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
fw="$1"
t=target
rm -rf "$t/aar" "$t/resources.ap_" && mkdir -p "$t/aar" "$t/classes" "$t/aar-test-classes" "$t/generated-sources/r"
res=(-S src/main/res)
pkgs=com.landalia:com.hdl.vol:com.jwsd.libzxing
for scope in compile test; do
  [ -d "$t/aars/$scope" ] || continue
  out=classes; [ "$scope" = test ] && out=aar-test-classes
  for aar in "$t/aars/$scope"/*.aar; do
    d="$t/aar/$(basename "$aar" .aar)"
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$t/$out"
    done
    [ "$scope" = compile ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" \
  "${res[@]}" --extra-packages "$pkgs" -J "$t/generated-sources/r" -F "$t/resources.ap_" $( [ -d src/main/assets ] && echo -A src/main/assets ) 2>&1 \
  | grep -v 'iCCP' || true
test -f "$t/resources.ap_"
