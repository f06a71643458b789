#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the support-library AARs, puts their classes into
# target/classes, makes R.java with Debian's aapt and writes Robolectric's test config; also makes the
# certificate that the stand-in servers of stubs/servers present for their host names.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/stubs"
res_args=()
packages=()
for aar in "$T"/aar/*.aar; do
    dir="$T/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" -A src/main/assets --extra-packages "$extra" \
    -I "$FRAMEWORK" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.milaria
PROPS
if [ ! -f "$T/stubs/truststore.p12" ]; then
    names=$(awk '!/^#/ {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/hosts)
    keytool -genkeypair -keystore "$T/stubs/server.p12" -storetype PKCS12 -storepass changeit -alias server \
        -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub" -ext "san=$names" >/dev/null 2>&1
    keytool -exportcert -keystore "$T/stubs/server.p12" -storepass changeit -alias server -file "$T/stubs/server.cer" >/dev/null 2>&1
    keytool -importcert -noprompt -keystore "$T/stubs/truststore.p12" -storetype PKCS12 -storepass changeit \
        -alias server -file "$T/stubs/server.cer" >/dev/null 2>&1
fi
