#!/usr/bin/env bash
# The Android part of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs onto the class paths, runs Debian's aapt to make R and the resource package,
# builds the C stand-ins under stubs/ with gcc, and writes Robolectric's test_config.properties.
set -euo pipefail
target="$1"; java_home="$2"
base="$(cd "$(dirname "$0")" && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$framework" ] || ! command -v gcc >/dev/null || ! command -v unzip >/dev/null; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res gcc unzip
fi

mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/native" "$target/generated-sources/r"

# 1. AARs: classes into target/classes (monitor's into test-classes), res kept for aapt
for aar in "$target"/aars/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    dest="$target/classes"
    case "$name" in monitor-*) dest="$target/test-classes" ;; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$dir"
  fi
done

# 1.0.20's aarch64 library of Robolectric's native runtime (the pinned 1.0.19 lacks it)
nr="$(ls "$target"/aars/nativeruntime-dist-compat-1.0.20.jar 2>/dev/null || true)"
if [ -n "$nr" ] && [ ! -d "$target/test-classes/native/linux/aarch64" ]; then
  unzip -q -o "$nr" 'native/linux/aarch64/*' -d "$target/test-classes"
fi

# 2. aapt: R for the app and every library package, and the resource package with the assets
manifest="$base/src/main/AndroidManifest.xml"
apk="$target/app.ap_"
res_args=(); pkgs=()
[ -d "$base/src/main/res" ] && res_args+=(-S "$base/src/main/res")
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
asset_args=(); [ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
newest="$(find "$manifest" "$base/src/main/res" "$base/src/main/assets" "$target/aars" -newer "$apk" 2>/dev/null | head -n 1 || true)"
if [ ! -f "$apk" ] || [ -n "$newest" ]; then
  rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
  aapt package -f -m --auto-add-overlay -M "$manifest" "${res_args[@]}" "${asset_args[@]}" \
    -I "$framework" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$target/generated-sources/r" -F "$apk"
fi

# 3. C stand-ins under stubs/: one shared library per folder stubs/native/<lib>/ (lib<lib>.so)
for src in "$base"/stubs/native/*/; do
  [ -d "$src" ] || continue
  lib="$(basename "$src")"; so="$target/native/lib$lib.so"
  if [ ! -f "$so" ] || [ -n "$(find "$src" -newer "$so" | head -n 1)" ]; then
    gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" -o "$so" "$src"/*.c -lm
  fi
done

# 4. Robolectric reads the manifest and the resource package from here
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
PROPS
