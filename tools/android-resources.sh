#!/bin/bash
# Build step run by Maven (exec-maven-plugin, generate-sources) from the project root.
# Maven puts no AAR on a class path, so this unpacks the support-library AARs that
# maven-dependency-plugin copied to target/aar, puts their classes with the app's (test AARs with
# the tests'), and runs Debian's aapt over the app's resources and theirs. It writes R.java for
# the app and every library package, the resource package with the manifest and assets, and the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack <aar folder> <classes folder>: prints each unpacked AAR's folder
    mkdir -p "$2"
    find "$1" -name '*.aar' | sort | while read -r aar; do
        local dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then (cd "$2" && unzip -qo "$jar"); fi
        done
        echo "$dir"
    done
}

res=(-S src/main/res)
packages=()
for dir in $(unpack "$target/aar/main" "$target/classes"); do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
unpack "$target/aar/test" "$target/test-classes" > /dev/null

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPERTIES
