#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after dependency:build-classpath wrote
# target/aar/{main,test}.txt. Unpacks every AAR, puts its classes.jar (+ libs/*.jar) into
# target/classes (test-scoped AARs: target/test-classes), links the app's res/ and all AAR
# res/ with Debian's aapt into target/resources.ap_, generates R.java for the app package and
# every AAR package, and writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
T=target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(pkg_of src/main/AndroidManifest.xml)

# a changed AAR set would leave stale classes behind: then start the class dirs afresh
cat "$T/aar/main.txt" "$T/aar/test.txt" > "$T/aar/all.txt"
cmp -s "$T/aar/all.txt" "$T/aar/all.prev" 2>/dev/null || rm -rf "$T/classes" "$T/test-classes"
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # $1 = .aar file, $2 = dir receiving classes.jar + libs/*.jar contents
  local d="$T/aar/x/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  # AAR values that Debian's aapt (v1, API 29) rejects: <id name=".."/> (aapt2-only form),
  # a framework attr re-declared with a format inside <declare-styleable>, and the API 31
  # android:lStar (core >= 1.7): made a local attr so R.styleable.*_android_lStar still exists
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
  fi
  UNPACKED=$d
}

res=(-S src/main/res)   # first -S wins; AARs follow in Maven's class-path order
pkgs=()
for a in $(tr ':' ' ' < "$T/aar/main.txt"); do
  unpack "$a" "$T/classes"
  if [ -d "$UNPACKED/res" ]; then res+=(-S "$UNPACKED/res"); fi
  if [ -s "$UNPACKED/R.txt" ]; then pkgs+=("$(pkg_of "$UNPACKED/AndroidManifest.xml")"); fi
done
for a in $(tr ':' ' ' < "$T/aar/test.txt"); do   # test-scoped AARs, e.g. androidx.test:monitor
  grep -qF "$a" "$T/aar/main.txt" || unpack "$a" "$T/test-classes"
done

extra=$(printf '%s\n' "${pkgs[@]}" | { grep -vx "$APP_PKG" || true; } | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-crunch \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$FW" \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
mv "$T/aar/all.txt" "$T/aar/all.prev"
