#!/usr/bin/env bash
# Test and start set-up, run by Maven before the tests: where Robolectric finds the app, the
# androidx.test monitor classes, and the setting that points the code's hosts at the server
# stand-in on this machine (a hosts file and the stand-in's TLS key, trusted by the tests' JVM).
set -e
base="$1"; ip="$2"; t="$base/target"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
P
[ -f "$t/aar/classes.jar" ] || (cd "$t/aar" && jar xf monitor-1.8.0.aar classes.jar)
hosts="stats.example config.example bid.example login.example stats-backup.example pay.example pay-alt.example paytest.example feedback-server.example update-server.example announcement.example sensitive.example ranklist.example"
: > "$t/hosts"
for h in $hosts; do echo "$ip $h" >> "$t/hosts"; done
if [ ! -f "$t/stub.jks" ] || [ "$(cat "$t/stub.names" 2>/dev/null)" != "$hosts" ]; then
  rm -f "$t/stub.jks"
  echo "$hosts" > "$t/stub.names"
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -keystore "$t/stub.jks" -storepass stubpass -keypass stubpass -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub" -ext "san=${san}ip:$ip" >/dev/null 2>&1
fi
