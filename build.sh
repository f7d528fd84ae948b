#!/bin/bash
set -e
npm ci
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -retrieve 'target/lib/[artifact]-[revision].[ext]'
C=node_modules/@capacitor/android/capacitor/src/main
for a in target/lib/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  cp $d/classes.jar $d.jar
  [ ! -d $d/res ] || aapt2 compile --dir $d/res -o $d.zip
  P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt2 compile --dir $C/res -o target/capacitor.zip
aapt2 compile --dir src/main/res -o target/app.zip
awk '/class/{t=$5}/int/{if(t=="style")gsub("_",".",$4);printf "com.fentevel.app2:%s/%s = 0x%x\n",t,$4,$6}' src/main/java/com/fentevel/app2/R.java >target/ids.txt
aapt2 link -o target/app.ap_ -I target/lib/android-all-*.jar --manifest src/main/AndroidManifest.xml -A src/main/assets -A $C/assets --java target/gen --custom-package com.getcapacitor.android --extra-packages ${P#:} --stable-ids target/ids.txt target/lib/*.zip target/*.zip
javac -d target/classes -cp 'target/lib/*' $(find src/*/java $C/java target/gen -name '*.java')
java -cp 'target/classes:src/test/resources:target/lib/*' org.junit.runner.JUnitCore com.fentevel.app2.MainActivityTest
