#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries, puts their classes on the
# class path (target/classes), runs Debian's aapt over the app's and the libraries' resources (R
# classes and target/resources.ap_), and writes what Robolectric and the stand-in server need.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-unpacked && mkdir -p $T/aar-unpacked $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res_dirs=()
packages=()
for aar in $T/aar/*.aar; do
    dir=$T/aar-unpacked/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
# Robolectric needs the androidx.test:monitor AAR's classes on the test class path.
for aar in $T/aar-test/*.aar; do
    unzip -q -o "$aar" classes.jar -d $T/aar-unpacked/test && unzip -q -o $T/aar-unpacked/test/classes.jar -d $T/test-classes
done
extra=$(IFS=:; echo "${packages[*]}"):com.onesignal:ru.bullyboo.view
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ -J $T/generated-sources/r \
    --custom-package tube.freemusic.mp3player --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS
# The stand-in server's TLS key, also the tests' trust store (see stubs/server/hosts).
if [ ! -f $T/standin.p12 ]; then
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
        -ext SAN=dns:www.googleapis.com,dns:suggestqueries.google.com,dns:ip-api.com,dns:i.ytimg.com,dns:www.youtube.com,dns:rr1.googlevideo.com \
        -keystore $T/standin.p12 -storetype PKCS12 -storepass changeit -keypass changeit
fi
