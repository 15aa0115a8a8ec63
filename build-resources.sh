#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack the classes of the AARs that the build copied into
# target/aar-files, then let Debian's aapt make R and the resource package from the app's res and
# the AARs' res.
set -euo pipefail
cd "$(dirname "$0")"
target=target
unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/test-aar-classes" "$target/generated-sources/aapt"
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/generated-sources/aapt"

res_args=()
packages=()
for aar in "$target"/aar-files/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/test-aar-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ "$scope" != test ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 does not take <id name="x"/> in values
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/aapt" \
    -F "$target/resources.ap_"
