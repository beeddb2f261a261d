#!/usr/bin/env bash
# Unpacks the aar dependencies (classes onto the classpath, res into aapt) and runs Debian's aapt,
# which writes R.java for the app and the libraries that read their own R, and the resources apk
# that Robolectric loads.
set -euo pipefail
basedir=$1 target=$2 jartool=$3 android_jar=$4 extra_packages=$5
r_dir=$target/generated-sources/r
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$r_dir"

unpack() {  # unpack <aar> -> prints dest dir
  local aar=$1 dest=$target/aar/$(basename "$1" .aar)
  if [ ! -d "$dest" ] || [ "$aar" -nt "$dest" ]; then
    rm -rf "$dest"; mkdir -p "$dest"
    (cd "$dest" && "$jartool" xf "$aar")
  fi
  echo "$dest"
}
extract_classes() {  # extract_classes <aar-dir> <classes-dir>
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$2" && "$jartool" xf "$j"); fi
  done
  rm -rf "$2/META-INF"
}

res_args=(-S "$basedir/src/main/res")        # first -S wins on conflicts
for aar in "$target"/aar-files/*.aar; do
  dest=$(unpack "$aar")
  extract_classes "$dest" "$target/classes"
  if [ -d "$dest/res" ]; then res_args+=(-S "$dest/res"); fi
done
for aar in "$target"/aar-test-files/*.aar; do
  [ -e "$target/aar-files/$(basename "$aar")" ] && continue
  extract_classes "$(unpack "$aar")" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -I "$android_jar" \
  "${res_args[@]}" \
  --extra-packages "$extra_packages" \
  -J "$r_dir" \
  -F "$target/resources.ap_"
