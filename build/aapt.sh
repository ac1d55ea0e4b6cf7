#!/usr/bin/env bash
# Unpacks the AARs that maven-antrun-plugin copied to target/aar, puts their classes on the
# classpath (main ones in target/classes, test ones in target/test-classes) and runs Debian's
# aapt over src/main/res and the AARs' res: R sources for the app and every library package
# with resources, and the resource apk that Robolectric is handed.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
unpacked=$target/aar-unpacked
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$unpacked"

resdirs=()
packages=()
ids=$unpacked/ids/values/ids.xml
mkdir -p "$(dirname "$ids")"
: > "$ids.body"

for kind in main test; do
  classes=$target/classes
  [ "$kind" = test ] && classes=$target/test-classes
  for aar in "$target/aar/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [ "$kind" = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
      # Forms that aapt v1 refuses, written in the form it reads.
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/(<attr) format="[^"]*" (name="android:)/\1 \2/g' {} +
      if [ -f "$dir/R.txt" ]; then
        awk '$1 == "int" && $2 == "id" {print "  <item type=\"id\" name=\"" $3 "\"/>"}' "$dir/R.txt" >> "$ids.body"
      fi
      resdirs+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
{ echo '<resources>'; sort -u "$ids.body"; echo '</resources>'; } > "$ids"
rm "$ids.body"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${resdirs[@]}" -S "$unpacked/ids" \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" \
  --extra-packages "$extra"
