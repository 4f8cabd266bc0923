#!/bin/sh
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs
# into target/aar (compile scope) and target/aar-test (test scope).
set -eu
cd "$(dirname "$0")"
B=$(pwd)
mkdir -p target/classes target/test-classes target/generated-sources/r

# 1. Maven puts no AAR on a class path (and cannot unpack one): unpack each AAR into a folder
#    of its own and extract its classes.jar into the output folder ($2).
unpack() {
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d="${a%.aar}"
    mkdir -p "$d"
    (cd "$d" && jar xf "$B/$a")
    if [ -f "$d/classes.jar" ]; then (cd "$2" && jar xf "$B/$d/classes.jar"); fi
  done
}
unpack target/aar target/classes
unpack target/aar-test target/test-classes

# 2. aapt: R.java for the app and for every AAR that has res/ (their classes.jar hold no R),
#    plus the resource apk that Robolectric loads (see com/android/tools/test_config.properties).
S= P=
for d in target/aar/*/; do
  [ -n "$(ls -A "${d}res" 2>/dev/null)" ] || continue
  S="$S -S ${d}res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n 1)"
done
A=
if [ -d src/main/assets ]; then A="-A src/main/assets"; fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  -I /usr/share/android-framework-res/framework-res.apk \
  ${P:+--extra-packages ${P#:}} \
  -J target/generated-sources/r -F target/resources.apk
