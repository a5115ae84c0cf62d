#!/bin/bash
# Makes R (for the app, its two other R packages and every AAR's package) and the resource
# package that Robolectric loads, with Debian's aapt, from src/main/res and the unpacked AARs.
# Unpacks the AARs first. Called by Maven (generate-sources) as: tools/aapt.sh <build dir>
set -e
BUILD="$1"
AARS="$BUILD/aars"
GEN="$BUILD/generated-sources/r"
mkdir -p "$GEN" "$AARS" "$BUILD/classes"
# Unpack each AAR once; its classes (and libs) go where javac and Robolectric find them
for f in "$BUILD"/aar-files/*.aar; do
  d="$AARS/$(basename "$f" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$BUILD/classes" && jar xf "$j")
    done
  fi
done
rm -rf "$BUILD/classes/META-INF"
RES_ARGS=()
PKGS=br.com.syrotix.genericmodel:futura.android.br
for f in "$BUILD"/aar-files/*.aar; do
  dir="$AARS/$(basename "$f" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 does not read <id name="x"/> in values files
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES_ARGS+=(-S "$dir/res")
  fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -J "$GEN" -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$PKGS" -F "$BUILD/resources.ap_"
mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$BUILD" && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=br.com.syrotix.futuravendasexternas
PROPS
