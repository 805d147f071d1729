#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AARs, jetifies the one built on the
# old support library, links the app's and the libraries' res with aapt2 into target/, generates R,
# copies the included sources (all but build/excluded.txt) and writes Robolectric's test config.
set -euo pipefail
T=$1
PLUGIN_CP=$2
B=$(cd "$(dirname "$0")/.." && pwd)
cd "$B"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/aar-classes" "$T/res-zips" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

# 1. unpack each AAR once; jetify the support-library one
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar)
  d="$T/aar/$n"
  [ -d "$d" ] && continue
  src="$f"
  if [[ $n == library-0.4.3 ]]; then
    src="$T/aars/$n-jetified.aar.tmp"
    java -cp "$PLUGIN_CP" build/Jetify.java "$f" "$src"
  fi
  mkdir -p "$d"
  unzip -qo "$src" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/aar-classes" -x 'META-INF/*.SF' 'META-INF/MANIFEST.MF'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/aar-classes" -x 'META-INF/*'; done
done
rm -f "$T"/aars/*.tmp

# 2. resources: compile each library's res and the app's, link them (the app's res last)
LIBS=()
PKGS=()
for d in "$T"/aar/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ -f "$T/res-zips/$n.zip" ] || aapt2 compile --dir "$d/res" -o "$T/res-zips/$n.zip"
    LIBS+=(-R "$T/res-zips/$n.zip")
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case "$p" in androidx.cardview|androidx.lifecycle.runtime|androidx.lifecycle.viewmodel.savedstate) ;; *) PKGS+=("$p") ;; esac
  fi
done
rm -rf "$T/res-zips/app.zip"
aapt2 compile --dir src/main/res -o "$T/res-zips/app.zip"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"
aapt2 link -o "$T/resources.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
  --java "$T/generated-sources/r" --extra-packages "$EXTRA" --auto-add-overlay \
  --stable-ids build/stable-ids.txt "${LIBS[@]}" -R "$T/res-zips/app.zip"
for p in androidx/cardview androidx/lifecycle/runtime androidx/lifecycle/viewmodel/savedstate; do
  rm -f "$T/generated-sources/r/$p/R.java"
done

# 3. the sources that compile: src/main/java less build/excluded.txt
rm -rf "$T/included-src"
mkdir -p "$T/included-src"
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' \
  | grep -vxF -f <(grep -v '^#' "$B/build/excluded.txt" | sed '/^$/d'; echo '/nothing/') \
  | xargs cp --parents -t "$T/included-src")

# 4. Robolectric's view of the linked app
mkdir -p "$T/assets"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=sport.sport.ba
PROPS
