#!/usr/bin/env bash
# The resource step of the build (run by maven-antrun in generate-sources; argument: the build folder).
# Unpacks each AAR that maven-dependency-plugin copied to <build>/aar: its classes.jar and libs/*.jar go into
# <build>/classes, its res/ becomes one more -S for aapt. Then Debian's aapt links the app's and the AARs'
# resources and src/main/assets: R classes into <build>/generated-sources/r, the resource table into <build>/resources.ap_.
set -euo pipefail
build=${1:-target}
mkdir -p "$build/classes" "$build/aar-res" "$build/generated-sources/r"
res_args=(-S src/main/res)
packages=(com.zenvevel.ofopay)  # the cashier SDK reads its raw host and key files through its own R
for aar in "$build"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  out="$build/aar-res/$name"
  if [ ! -f "$out/AndroidManifest.xml" ] || [ "$aar" -nt "$out" ]; then
    rm -rf "$out"; mkdir -p "$out"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$out" 2>/dev/null || true
    for jar in "$out/classes.jar" "$out"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$build/classes"
    done
  fi
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res_args+=(-S "$out/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "me.grantland.widget" ] && packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -A src/main/assets \
  -J "$build/generated-sources/r" -F "$build/resources.ap_"
