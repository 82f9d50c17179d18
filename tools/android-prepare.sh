#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into the class path, res into one aapt run) and generates R.
set -euo pipefail
base="$1"; build="$2"
unp="$build/aar-unpacked"; gen="$build/generated-sources/aapt"
rm -rf "$unp" "$gen"; mkdir -p "$unp" "$gen" "$build/classes" "$build/test-classes"
extract() { # zip, dir
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (mkdir -p "$2" && cd "$2" && jar xf "$1"); fi
}
res_args=(); pkgs="com.daltedex.ads.naga:com.daltedex.dialer.base.baseutil"
for scope in main test; do
  for aar in "$build"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    if [ "$scope" = test ] && [ -e "$build/aar/main/$name.aar" ]; then continue; fi
    dir="$unp/$name"; extract "$aar" "$dir"
    out="$build/classes"; [ "$scope" = test ] && out="$build/test-classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && extract "$jar" "$out"
    done
    rm -rf "$out/META-INF"
    if [ "$scope" = main ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
    fi
  done
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$pkgs" \
  -F "$build/resources.ap_"
