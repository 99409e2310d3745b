#!/usr/bin/env bash
# Puts the AARs' classes on the class paths (Maven cannot) and makes R with Debian's aapt.
# Usage: build-aars.sh <target dir> <generated R dir>
set -e
T=$1 R=$2
cd "$(dirname "$0")"
mkdir -p "$T/classes" "$T/test-classes" "$R"
unpack() { # $1 AAR folder, $2 classes folder
	for a in "$1"/*.aar; do
		n="$T/aar/$(basename "$a" .aar)"
		mkdir -p "$n" && unzip -qo "$a" -d "$n"
		[ -f "$n/classes.jar" ] && unzip -qo "$n/classes.jar" -d "$2"
	done
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-classes"
aapt package -f -m -J "$R" -M src/main/AndroidManifest.xml -S src/main/res \
	-S "$T/aar/com.squareup.android-times-square/res" --auto-add-overlay \
	--extra-packages com.squareup.timessquare -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk -F "$T/app.ap_"
