#!/usr/bin/env bash
# Puts the AAR libraries' classes on the class paths, links the app's and the libraries' resources with
# Debian's aapt (R for every package), writes the config that Robolectric reads, and makes the
# self-signed certificate of the backend replacement (stubs/backend).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar-res" "$T/generated-sources/aapt"

unpack() { # $1 aar, $2 classes folder
    local name dir
    name=$(basename "$1" .aar)
    dir="$T/aar-res/$name"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$1" classes.jar 'libs/*' 'res/*' AndroidManifest.xml -d "$dir" || [ $? -eq 11 ]
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$2"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"; done
    # aapt v1 reads no <id name="x"/> of aapt2
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    true
}

RES_ARGS=(-S src/main/res)
PACKAGES=()
for aar in "$T"/aars/main/*.aar; do
    unpack "$aar" "$T/classes"
    dir="$T/aar-res/$(basename "$aar" .aar)"
    # support-compat is there for its classes (compact-calendar-view calls them); its resources clash
    # with androidx.core's
    case "$aar" in *support-compat-*) continue ;; esac
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
    PACKAGES+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$T"/aars/test/*.aar; do
    [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${RES_ARGS[@]}" --extra-packages "$EXTRA" \
    -J "$T/generated-sources/aapt" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=app.meldazo.arhamvijja
PROPS

# Made anew when the host names it is for change.
SAN=dns:backend.example,dns:api.example,dns:api-host.example,dns:app-server.example,dns:sessions.example,dns:portal.example,dns:content.example,dns:media-host.example,dns:audio-library.example,dns:service.example,dns:volunteer-api.example,dns:site.example,dns:localhost
if [ "$(cat "$T/stub-backend.san" 2>/dev/null)" != "$SAN" ]; then
    rm -f "$T/stub-backend.p12"
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=backend.example -ext SAN=$SAN \
        -keystore "$T/stub-backend.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null
    echo "$SAN" > "$T/stub-backend.san"
fi
