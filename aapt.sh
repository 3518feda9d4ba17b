#!/bin/bash
# Unpacks the AAR dependencies, links all resources with Debian's aapt and writes the R classes.
set -e
T=target
rm -rf $T/aar-x && mkdir -p $T/aar-x $T/generated-sources/r $T/classes
RES=() PK=(com.brareno com.tortara.games.NwAndroidPlugin)
for f in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $f .aar); unzip -q -o $f -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  if [ -d $d/res ]; then
    sed -i 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' $d/res/values*/*.xml 2>/dev/null || true
    RES+=(-S $d/res); PK+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2))
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages $(IFS=:; echo "${PK[*]}")
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.tortara.games.pokerKakao\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
