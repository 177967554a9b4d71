#!/usr/bin/env bash
# Build step called by pom.xml (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes in target/classes, has Debian's aapt make R for this package and
# every AAR's package plus target/resources.ap_, and writes the test config Robolectric reads.
set -euo pipefail
target=$1
rdir=$2
base=$(cd "$(dirname "$0")" && pwd)
frameworks=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$rdir"
res_args=(-S "$base/src/main/res")
pkgs=()
for dir in "$target"/aars/*/; do
  x="$dir/x"
  unzip -qo "$dir"/*.aar -d "$x"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  if [ -d "$x/res" ]; then
    # aapt1 does not know the aapt2 shorthand <id name="x"/>.
    find "$x/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$x/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$frameworks" \
  "${res_args[@]}" --extra-packages "$extra" -J "$rdir" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.quarovex.sdk
PROPS
