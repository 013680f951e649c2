#!/usr/bin/env bash
# Run by Maven (pom.xml) in generate-sources, with the build folder as $1: unpacks the AARs that
# copy-dependencies put in $1/aar, puts the classes of each on the class path (androidx.test ones,
# which Robolectric brings, on the test class path), and has aapt build the R classes and the
# resource package $1/resources.ap_ that Robolectric loads through test_config.properties.
set -e
t=$1
res=()
for aar in "$t"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    python3 -m zipfile -e "$aar" "$dir"
    case $(basename "$aar") in
        androidx.*) classes=$t/test-classes ;;
        *) classes=$t/classes ;;
    esac
    if [ -f "$dir/classes.jar" ]; then python3 -m zipfile -e "$dir/classes.jar" "$classes"; fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
    "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$t/test-classes/com/android/tools/test_config.properties"
