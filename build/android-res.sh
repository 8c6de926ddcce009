#!/usr/bin/env bash
# Resource step of the Maven build (phase generate-sources).
# Unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}, puts their classes on
# the class path (target/classes, target/test-classes), rewrites their res for Debian's aapt 1, links
# src/main/res with them, generates the R classes and writes the test_config.properties Robolectric reads.
# Usage: android-res.sh <basedir> <target dir> <app package> [extra R packages, ':'-separated]
set -euo pipefail
base=$1 target=$2 app_package=$3 extra=${4:-}
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "aapt or $framework missing: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

unpack() { # <aar> <classes dir>
  local aar=$1 classes=$2 name dir
  name=$(basename "$aar" .aar)
  dir=$target/aars/$name
  if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ] || [ "$0" -nt "$dir/.stamp" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt 1 reads neither aapt2's <id/> tags, nor formats on android: attrs, nor API 31's android:lStar.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"\s*/>#<attr name="\1"/>#g' {} +
      find "$dir/res" \( -path '*/layout*' -o -path '*/xml*' \) -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      find "$dir/res" -name '*.xml' -exec sed -i 's#android:lStar#android_lStar#g' {} +
    fi
    touch "$dir/.stamp"
  fi
  mkdir -p "$classes"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"; done
  return 0
}

res_dirs=(-S "$base/src/main/res")
packages=$extra
for aar in "$target"/aar/main/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$target/classes"
done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$target/aar/main/$(basename "$aar")" ] && continue
  unpack "$aar" "$target/test-classes"
done
for aar in "$target"/aar/main/*.aar; do
  [ -f "$aar" ] || continue
  dir=$target/aars/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_dirs+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages=${packages:+$packages:}$pkg
  fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_dirs[@]}" "${assets[@]}" -m -J "$target/generated-sources/r" \
  --custom-package "$app_package" --extra-packages "$packages" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=$app_package
EOF
