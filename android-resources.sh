#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs (which Maven leaves off the class
# path) beside the app's, and links the app's resources and assets with aapt into
# target/resources.ap_ and target/generated-sources/r (R.java).
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes $t/aar-res $t/generated-sources/r
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  case "$name" in androidx.test.*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  unzip -qo "$aar" classes.jar -d "$t/aar-res/$name"
  unzip -qo "$t/aar-res/$name/classes.jar" -d "$out"
  unzip -qo "$aar" 'res/*' -d "$t/aar-res/$name" 2>/dev/null || true
done
res() { ls -d $t/aar-res/com.android.support."$1"-*/res; }
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  -S "$(res appcompat-v7)" -S "$(res support-compat)" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ --extra-packages android.support.v7.appcompat
