#!/usr/bin/env bash
# Android part of the Maven build; exec-maven-plugin runs it in generate-sources.
#  1. explodes every AAR that Maven resolved (ordered lists written by dependency:build-classpath
#     into target/android/aars-*.txt) and copies the classes of its classes.jar (+ libs/*.jar)
#     into target/classes; test-only AARs (androidx.test:monitor, ...) into target/test-classes;
#  2. runs Debian's aapt once over the app's res/ plus every AAR's res/ (app first, then AARs in
#     Maven's dependency order), giving R.java for the app package and, with the same ids, for
#     every AAR package (AAR classes.jar files ship without R), and target/android/resources.ap_;
#  3. writes com/android/tools/test_config.properties (test class path) for Robolectric.
# usage: android-res.sh BUILD_DIR JAR_TOOL MANIFEST RES_DIR ASSETS_DIR FRAMEWORK_RES_APK [AAPT] [OWN_R_PACKAGES a:b:c]
set -euo pipefail

OUT=$1
JAR=$2
MANIFEST=$3
RES=$4
ASSETS=$5
FRAMEWORK_RES=$6
AAPT=${7:-aapt}
OWN_PKGS=${8:-}

A="$OUT/android"
GEN="$OUT/generated-sources/r"
CLASSES="$OUT/classes"
TEST_CLASSES="$OUT/test-classes"

command -v "$AAPT" >/dev/null || { echo "android-res.sh: $AAPT not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# unzip archive $1 into directory $2: Info-ZIP unzip if present (fast), else the JDK's jar tool
extract() {
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && "$JAR" xf "$1"); fi
}
# one path a line from a dependency:build-classpath output file
list() { tr ':' '\n' < "$1" | sed '/^[[:space:]]*$/d'; }
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

rm -rf "$A/aar" "$A/stage" "$GEN"
mkdir -p "$A/aar" "$GEN" "$CLASSES" "$TEST_CLASSES"

mapfile -t MAIN_AARS < <(list "$A/aars-compile.txt")
mapfile -t TEST_AARS < <(list "$A/aars-test.txt" | grep -vxF -f <(list "$A/aars-compile.txt") || true)

# explode AAR $1 into target/android/aar/<name>, copy its classes into directory $2
explode() {
  local aar=$1 dest=$2 name d stage j
  name=$(basename "$aar" .aar)
  d="$A/aar/$name"
  stage="$A/stage/$name"
  mkdir -p "$d" "$stage"
  extract "$aar" "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then extract "$j" "$stage"; fi
  done
  rm -rf "$stage/META-INF"
  cp -R "$stage/." "$dest/"
}

RES_ARGS=(-S "$RES")
PKGS=()
for aar in "${MAIN_AARS[@]}"; do
  explode "$aar" "$CLASSES"
  d="$A/aar/$(basename "$aar" .aar)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  pkg=$(manifest_package "$d/AndroidManifest.xml")
  if [ -n "$pkg" ]; then PKGS+=("$pkg"); fi
done
for aar in "${TEST_AARS[@]}"; do
  explode "$aar" "$TEST_CLASSES"
done

APP_PKG=$(manifest_package "$MANIFEST")
EXTRA=$(printf '%s\n' "${PKGS[@]}" $(tr ':' ' ' <<<"$OWN_PKGS") | grep -vxF "$APP_PKG" | sort -u | paste -sd: -)

AAPT_ARGS=(package -f -m --auto-add-overlay --no-version-vectors
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${RES_ARGS[@]}"
  -J "$GEN" -F "$A/resources.ap_")
if [ -n "$EXTRA" ]; then AAPT_ARGS+=(--extra-packages "$EXTRA"); fi
if [ -d "$ASSETS" ]; then AAPT_ARGS+=(-A "$ASSETS"); fi
"$AAPT" "${AAPT_ARGS[@]}"

# Robolectric's "build system API" (RobolectricTestRunner reads it from the test class path;
# 4.18.1 reads exactly these three keys: android_merged_assets & co. are ignored)
mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-res.sh: ${#MAIN_AARS[@]} AARs + ${#TEST_AARS[@]} test-only AARs on the class path; R for $APP_PKG and $(printf '%s\n' "${PKGS[@]}" | sort -u | wc -l) AAR packages"
