#!/usr/bin/env bash
# Unpacks the AAR dependencies, puts their classes on the class paths and links the app's resources with aapt,
# which writes R.java for the app and for every library package that has resources, and the resource apk for
# Robolectric. Called by Maven (exec-maven-plugin) with: target dir, manifest, framework-res.apk, output apk.
set -euo pipefail
target=$1 manifest=$2 framework=$3 apk=$4
base=$(cd "$(dirname "$0")/.." && pwd)
# Debian's aapt, the framework resources it links against, and unzip: installed when missing
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$framework" ]; then
    apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y aapt android-framework-res unzip
fi

unpacked=$target/aar/unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

# unpack NAME.aar into $unpacked/NAME and its jars into the class folder given
unpack() {
    local aar=$1 classes=$2 name dir jar
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    [ -f "$dir/.done" ] && return 0
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
        # What Debian's aapt (v1) doesn't read in newer AARs, rewritten without changing meaning:
        # <id name=".."/> in values, format= on attrs that redeclare android:..., @id/ refs that define no id.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr[^>]*name="android:[^"]*")[^>]*format="[^"]*"#\1#g' \
            -e 's#(<attr[^>]*)format="[^"]*"([^>]*name="android:)#\1\2#g' {} +
        find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    fi
    touch "$dir/.done"
}

# SmartRefreshLayout and uCrop still name android.support.*: Jetifier rewrites them to AndroidX
for aar in "$target"/aar/support/*.aar; do
    [ -f "$target/aar/main/$(basename "$aar")" ] || java -cp "$target/jetifier/*" "$base/build/Jetify.java" "$aar" "$target/aar/main/$(basename "$aar")"
done

for aar in "$target"/aar/main/*.aar; do
    unpack "$aar" "$target/classes"
done
for aar in "$target"/aar/test/*.aar; do
    [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/main/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" "${args[@]}" \
    ${extra:+--extra-packages "$extra"} -J "$target/generated-sources/r" -F "$apk"
