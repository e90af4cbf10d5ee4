#!/bin/bash
# Run by android-libs/pom.xml (generate-sources), in android-libs/, after maven-dependency-plugin has
# copied the AARs to target/aars/. Maven puts no AAR on a
# class path, so their classes go into this module's classes; Debian's aapt makes R from the app's
# resources and the AARs' (for the app, fr.pcsoft.wdjava and each AAR's package) and the resource
# package that Robolectric's binary resource mode reads (named in test_config.properties).
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r $T/classes/com/android/tools
PACKAGES=fr.pcsoft.wdjava
RES=()
rm -rf $T/aar && mkdir -p $T/aar
for aar in $T/aars/*.aar; do
	dir=$T/aar/$(basename "$aar" .aar)
	unzip -q -o "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" 2>/dev/null || [ -f "$dir/classes.jar" ]
	unzip -q -o "$dir/classes.jar" -d $T/classes
	# aapt (v1) can't read the resources of material and constraintlayout, which no job shows
	case "$dir" in *material-*|*constraintlayout-*) continue ;; esac
	if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
		# aapt knows the framework of API 29 and the older form of ids: leave out what names newer
		# framework attributes, and write <id name> as <item type="id" name>
		rm -rf "$dir"/res/*-v3[0-9]*
		grep -rl 'android:lStar' "$dir/res" | xargs -r sed -i '/android:lStar/d'
		sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$dir"/res/values/values.xml 2>/dev/null || true
		RES+=(-S "$dir/res")
		PACKAGES=$PACKAGES:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
	fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml -S ../src/main/res "${RES[@]}" \
	-I $FRAMEWORK --extra-packages $PACKAGES -J $T/generated-sources/r -F $T/resources.ap_
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/classes/com/android/tools/test_config.properties
