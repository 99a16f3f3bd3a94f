#!/usr/bin/env bash
# Build step (run by Maven in the initialize phase, from the project root):
# unpacks each AAR that maven-dependency-plugin copied to target/aars, puts its classes.jar
# onto the class path (target/classes) and runs Debian's aapt over the app's and the AARs'
# resources: R.java for `app` and for every library package that has resources, and the
# resource apk that Robolectric reads (com/android/tools/test_config.properties).
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/compiled-sources" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r"
RES=()
PKGS=()
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar)
  d="$T/aar/$n"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "../../../$f")
    if [ -f "$d/classes.jar" ]; then (cd "$T/classes" && jar xf "../aar/$n/classes.jar"); fi
    # what Debian's older aapt can't read: a format given again to an android: attribute,
    # an <id> tag (written <item type="id"> for it), and an @id used in a layout before its @+id
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' {} +
      find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)"[ ]*\/>/<item type="id" name="\1"\/>/g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$T/classes/META-INF/MANIFEST.MF"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors --custom-package app \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I "$FRAMEWORK" --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=app
PROPS
