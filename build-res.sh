#!/usr/bin/env bash
# Called by Maven before compiling: unpacks the AARs that Maven copied to target/aar and puts their classes
# on the classpath, makes R and the resource package with Debian's aapt, and makes the ticker stand-in's
# certificate and the hosts file that point blockchain.info at this machine.
set -e
cd target
res=() pkgs=()
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  out=classes
  case $aar in */monitor-*) out=test-classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out -x 'META-INF/*'
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F app.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
[ -f ticker.p12 ] || keytool -genkeypair -alias blockchain.info -keyalg RSA -dname CN=blockchain.info \
  -ext SAN=dns:blockchain.info -validity 3650 -storetype PKCS12 -keystore ticker.p12 \
  -storepass ticker -keypass ticker
echo "127.0.0.1 blockchain.info" > hosts
