#!/bin/bash
# Run by Maven before compiling: puts the classes of the AARs that copy-dependencies left in
# target/aars on the class path (the androidx.test ones on the test side only) and compiles their
# res/ with the app's by aapt into R and target/resources.ap_, which Robolectric then loads.
set -e
cd "$(dirname "$0")"
t=$PWD/target
res=(-S src/main/res)
packages=
for aar in "$t"/aars/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    case "$aar" in */androidx.test.*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$out"
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    fi
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" -M src/main/AndroidManifest.xml \
    "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.zallelia.speedyvpn
END
