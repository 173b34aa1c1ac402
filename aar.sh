#!/usr/bin/env bash
# Called by the build (pom.xml, generate-sources): Maven puts no AAR on a class path, so this
# unpacks each AAR that maven-dependency-plugin copied to target/aars, puts its classes into
# target/classes (test-scope ones into target/test-libs, which surefire adds), and has aapt make R for the app and
# each library package, and the resources apk that Robolectric reads.
set -e
cd "$(dirname "$0")"
res=()
pkgs=()
mkdir -p target/classes target/test-libs target/generated-sources/r
for aar in target/aars/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  mkdir -p "$dir" && (cd "$dir" && jar xf "$OLDPWD/$aar")
  case $dir in
    *monitor-*|*espresso-*) out=target/test-libs ;;
    *) out=target/classes
       [ -d "$dir/res" ] && res+=(-S "$dir/res")
       pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")") ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$out" && jar xf "$OLDPWD/$jar")
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}" \
  -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
