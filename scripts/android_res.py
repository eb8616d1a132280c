#!/usr/bin/env python3
"""Build step run by Maven (antrun, generate-sources) in place of the Android Gradle plugin.

Unpacks the AARs that maven-dependency-plugin copied to target/aars/{main,test}: their classes go
to target/classes (test-only ones to target/test-classes), their res/ is patched into a form
Debian's aapt (aapt1) reads. aapt then links the app's res/ with them into target/resources.ap_,
one R.java is written per library package with the linked ids, and Robolectric is told where the
manifest and the resources lie (com/android/tools/test_config.properties)."""
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.getcwd()
TARGET = os.path.join(BASE, "target")
AAR_DIR = os.path.join(TARGET, "aar")
MANIFEST = os.path.join(BASE, "src", "main", "AndroidManifest.xml")
APP_RES = os.path.join(BASE, "src", "main", "res")
ASSETS = os.path.join(BASE, "src", "main", "assets")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.albevan.SHINMAO"


def aars(scope):
    folder = os.path.join(TARGET, "aars", scope)
    return sorted(f for f in os.listdir(folder) if f.endswith(".aar")) if os.path.isdir(folder) else []


def unpack_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            if entry.startswith("META-INF/") and entry.endswith((".SF", ".RSA", ".DSA")):
                continue
            z.extract(entry, dest)


def unpack(aar, scope):
    name = aar[:-4]
    dest = os.path.join(AAR_DIR, name)
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(os.path.join(TARGET, "aars", scope, aar)) as z:
        z.extractall(dest)
    classes = os.path.join(TARGET, "classes" if scope == "main" else "test-classes")
    jars = [os.path.join(dest, "classes.jar")]
    libs = os.path.join(dest, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in jars:
        if os.path.isfile(jar):
            unpack_jar(jar, classes)
    return dest


ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
ATTR_FORMAT = [re.compile(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"'),
               re.compile(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")')]


def patch_values(res):
    """Rewrites the two aapt2-only forms that aapt1 rejects."""
    for folder in os.listdir(res):
        if not folder.startswith("values"):
            continue
        for f in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, f)
            text = open(path, encoding="utf-8").read()
            new = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
            new = ATTR_FORMAT[0].sub(r"\1", new)
            new = ATTR_FORMAT[1].sub(r"<attr \1", new)
            if new != text:
                open(path, "w", encoding="utf-8").write(new)


def read_symbols(path):
    """R.txt lines: 'int type name value' and 'int[] styleable name { ... }'."""
    symbols = []
    if os.path.isfile(path):
        for line in open(path, encoding="utf-8"):
            parts = line.split(None, 3)
            if len(parts) == 4:
                symbols.append((parts[0], parts[1], parts[2], parts[3].strip()))
    return symbols


def ids_overlay(dirs):
    names = set()
    for d in dirs:
        names.update(s[2] for s in read_symbols(os.path.join(d, "R.txt")) if s[1] == "id")
    for root, _, files in os.walk(APP_RES):
        for f in files:
            if f.endswith(".xml"):
                names.update(re.findall(r'@\+?id/([A-Za-z0-9_]+)', open(os.path.join(root, f), encoding="utf-8").read()))
    out = os.path.join(TARGET, "ids-res", "values")
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "ids.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n")
        for n in sorted(names):
            f.write(f'    <item type="id" name="{n}"/>\n')
        f.write("</resources>\n")
    return os.path.dirname(out)


def aapt(res_dirs):
    gen = os.path.join(TARGET, "aapt-r")
    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "-J", gen, "--auto-add-overlay", "-M", MANIFEST, "-S", APP_RES]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    cmd += ["-I", FRAMEWORK, "--output-text-symbols", TARGET, "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(cmd, check=True)


def library_r_classes(dirs):
    final = {(s[1], s[2]): (s[0], s[3]) for s in read_symbols(os.path.join(TARGET, "R.txt"))}
    by_package = {}
    for d in dirs:
        manifest = open(os.path.join(d, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        for s in read_symbols(os.path.join(d, "R.txt")):
            by_package.setdefault(package, {})[(s[1], s[2])] = final.get((s[1], s[2]), (s[0], s[3]))
    out = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(out, ignore_errors=True)
    for package, symbols in by_package.items():
        if package == APP_PACKAGE:
            continue
        folder = os.path.join(out, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
            f.write(f"package {package};\n\npublic final class R {{\n")
            for rtype in sorted({t for t, _ in symbols}):
                f.write(f"  public static final class {rtype} {{\n")
                for (t, name), (jtype, value) in sorted(symbols.items()):
                    if t == rtype:
                        f.write(f"    public static final {jtype} {name} = {value};\n")
                f.write("  }\n")
            f.write("}\n")


def test_config():
    folder = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write(f"android_merged_manifest={MANIFEST}\n")
        f.write(f"android_resource_apk={os.path.join(TARGET, 'resources.ap_')}\n")
        f.write(f"android_custom_package={APP_PACKAGE}\n")


def main():
    main_aars = aars("main")
    dirs = [unpack(a, "main") for a in main_aars]
    for a in aars("test"):
        if a not in main_aars:
            unpack(a, "test")
    res_dirs = []
    for d in dirs:
        res = os.path.join(d, "res")
        if os.path.isdir(res) and os.listdir(res):
            patch_values(res)
            res_dirs.append(res)
    res_dirs.append(ids_overlay(dirs))
    aapt(res_dirs)
    library_r_classes(dirs)
    test_config()


if __name__ == "__main__":
    sys.exit(main())
