#!/usr/bin/env bash
# Resource step of the build: Debian's aapt compiles src/main/res and the AARs' res/ into one
# resource APK and the R classes of the app and of each AAR package (one set of ids), and writes
# the test_config.properties through which Robolectric finds the manifest and that APK.
# It first unpacks the AARs that Maven copied into TARGET/aar-files: Maven puts no AAR on a class
# path, so each one's classes.jar goes into TARGET/classes (androidx.test's into TARGET/test-classes).
# Usage: aapt.sh TARGET_DIR (Maven's build directory).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
target=$1
app_package=shareit.sharekar.midrop.easyshare.copydata
manifest=$here/src/main/AndroidManifest.xml
framework=/usr/share/android-framework-res/framework-res.apk

for file in "$target"/aar-files/*.aar; do
  name=$(basename "$file" .aar)
  dir=$target/aar/$name
  [ "$dir" -nt "$file" ] && continue
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$file" -d "$dir"
  classes=$target/classes
  case "$name" in monitor) classes=$target/test-classes ;; esac
  mkdir -p "$classes" && unzip -q -o "$dir/classes.jar" -d "$classes"
done

# Kotlin's class path: the AARs' classes ahead of its output folder TARGET/classes, in which it
# finds no nested class (TARGET/classpath.txt: the dependencies, from maven-dependency-plugin).
printf -- '-classpath %s%s:%s\n' "$(ls "$target"/aar/*/classes.jar | tr '\n' ':')" "$target/classes" \
  "$(cat "$target/classpath.txt")" >"$target/kotlin-classpath.args"

res_args=(-S "$here/src/main/res")
packages=shareit.sharefiles.filetransfer.easyshare.copydata
rm -rf "$target/aar-res"
for aar in "$target"/aar/*/; do
  name=$(basename "$aar")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  [ -d "$aar/res" ] || continue
  mkdir -p "$target/aar-res/$name"
  cp -r "$aar/res" "$target/aar-res/$name/"
  # Debian's aapt does not know <id name="x"/> in values; it reads the older <item type="id"/>.
  find "$target/aar-res/$name/res" -name '*.xml' -path '*values*' \
    -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  res_args+=(-S "$target/aar-res/$name/res")
done

assets=()
[ -d "$here/src/main/assets" ] && assets=(-A "$here/src/main/assets")
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework" "${res_args[@]}" "${assets[@]}" \
  --custom-package "$app_package" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat >"$config/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
PROPS
