#!/bin/bash
# Run by exec-maven-plugin (generate-sources) after dependency:copy-dependencies put the AARs in target/aar/<scope>/.
# 1) unzips every AAR; its classes.jar (+ libs/*.jar) go to target/classes (compile/runtime scope)
#    or target/test-classes (test scope), so javac and surefire see them;
# 2) runs aapt v1 over src/main/res + every library res/ -> R.java for the app package and each
#    library package, and target/resources.ap_ (binary resources + manifest + assets);
# 3) writes com/android/tools/test_config.properties so Robolectric loads that apk;
# the support-library names in the unpacked classes become their androidx names (as Jetifier does).
set -euo pipefail
APP_R_PACKAGE=com.lannevel.box
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
B=$PWD; T=$B/target; GEN=$T/generated-sources/r
rm -rf "$T/aar-x" "$GEN"; mkdir -p "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
res=(-S "$B/src/main/res"); pkgs=()
for aar in "$T"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")"); d=$T/aar-x/$scope/$(basename "$aar" .aar)
  mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  [ "$scope" = test ] && continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 does not know the <id name=".."/> tag that newer AARs use
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
# Jetifier's rewrite for the AARs built on the old support library (JiaoZi's player refers to
# android.support.v7.app/view classes): the androidx names have the same length, so the class
# files are patched in place.
grep -rlaF --include='*.class' 'android/support/v7/' "$T/classes" | xargs -r perl -0777 -pi -e 's#android/support/v7/#androidx/appcompat/#g'
assets=(); [ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" --custom-package "$APP_R_PACKAGE" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$GEN" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_R_PACKAGE
PROPS
