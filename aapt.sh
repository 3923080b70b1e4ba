#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their classes on
# the class path (target/classes), makes R and the resource apk with aapt, and tells Robolectric where they are.
set -euo pipefail
t=$PWD/target
rm -rf "$t/aar" "$t/gen"
mkdir -p "$t/aar" "$t/gen" "$t/classes" "$t/test-classes/com/android/tools"
res=() packages=()
for aar in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" '*.class' -d "$t/classes"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/gen" -F "$t/app.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
javac -nowarn -d "$t/classes" $(find "$t/gen" -name R.java)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=com.quatezo.weather.chanel
EOF
