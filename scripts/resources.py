#!/usr/bin/env python3
"""The build's resource step (run by Maven in generate-sources).

Unpacks every aar that Maven copied to target/aar, puts its classes into target/classes, makes a copy of each
library's res/ that Debian's aapt (v1, framework API 29) reads, and runs aapt: R.java for the app
and for every library package, and the resource apk Robolectric loads through
com/android/tools/test_config.properties.
"""
import os
import re
import shutil
import subprocess
import zipfile

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, "target")
aars = os.path.join(target, "aar")
libres = os.path.join(target, "lib-res")
framework = "/usr/share/android-framework-res/framework-res.apk"


def qualifier_too_new(folder):
    m = re.search(r"-v(\d+)$", folder)
    return m is not None and int(m.group(1)) >= 30


def edit_values(text, macros):
    text = re.sub(r'\s*android:lStar="[^"]*"', "", text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    text = re.sub(r"<macro [^>]*>.*?</macro>", "", text, flags=re.S)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
    text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)

    def styleable(m):
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            a = re.search(r'<attr (?:[^>]*\s)?name="([^"]+)"', line)
            if a and a.group(1).startswith("android:"):
                line = re.sub(r'\s*format="[^"]*"', "", line)
            if a and line.strip().endswith("/>"):
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            out.append(line)
        return "\n".join(out)
    return re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)


def copy_res(src, dst):
    macros = {}
    for root, _, files in os.walk(src):
        for f in files:
            if f.endswith(".xml"):
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', open(os.path.join(root, f)).read(), re.S):
                    macros[m.group(1)] = m.group(2).strip()
    for folder in os.listdir(src):
        if qualifier_too_new(folder):
            continue
        os.makedirs(os.path.join(dst, folder))
        for f in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, f), os.path.join(dst, folder, f)
            if not f.endswith(".xml"):
                shutil.copy(s, d)
                continue
            text = edit_values(open(s, encoding="utf-8").read(), macros)
            if folder.startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            open(d, "w", encoding="utf-8").write(text)


def main():
    classes = os.path.join(target, "classes")
    os.makedirs(classes, exist_ok=True)
    shutil.rmtree(libres, ignore_errors=True)
    res_dirs, packages = [], []
    for name in sorted(f[:-4] for f in os.listdir(aars) if f.endswith(".aar")):
        aar = os.path.join(aars, name)
        shutil.rmtree(aar, ignore_errors=True)
        with zipfile.ZipFile(aar + ".aar") as z:
            z.extractall(aar)
        jar = os.path.join(aar, "classes.jar")
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
        manifest = open(os.path.join(aar, "AndroidManifest.xml")).read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        rtxt = os.path.join(aar, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            packages.append(package)
        if os.path.isdir(os.path.join(aar, "res")) and os.listdir(os.path.join(aar, "res")):
            copy_res(os.path.join(aar, "res"), os.path.join(libres, name))
            res_dirs.append(os.path.join(libres, name))
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
               "-S", os.path.join(base, "src/main/res")]
    for d in res_dirs:
        command += ["-S", d]
    command += ["-A", os.path.join(base, "src/main/assets"), "-I", framework, "-J", gen, "-F", apk,
                "--extra-packages", ":".join(sorted(set(packages)))]
    subprocess.run(command, check=True)
    # android:lStar (API 31) is dropped from the styleables; its index names the app's lStar.
    for root, _, files in os.walk(gen):
        for f in files:
            path = os.path.join(root, f)
            text = re.sub(r"( +)public static final int (\w+)_lStar = (\d+);",
                          r"\g<0>\n\1public static final int \2_android_lStar = \3;", open(path).read())
            open(path, "w").write(text)
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(base, "src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_merged_assets=%s\n" % os.path.join(base, "src/main/assets"))
        f.write("android_custom_package=feb14.zaha.project\n")


main()
