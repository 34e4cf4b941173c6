#!/bin/bash
# Makes R for com.evbeto.appmarket and the libraries' R classes from src/main/res and the AARs' res.
set -e; cd "$(dirname "$0")"; args=(); pkgs=()
for d in target/aar/*/; do
  [ -d "$d/res" ] || continue; args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
done
pkgs+=(com.obtatec.account)  # the account SDK stand-in's R, for ProgressMessageView and BaseDialogView
mkdir -p target/generated-sources/r src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/app.ap_
