#!/usr/bin/env python3
"""Build step for the Android parts that Maven can't do by itself.

Usage: python3 build/android.py <target dir>

1. Unpacks every AAR that maven-dependency-plugin copied to <target>/aars: its classes.jar and
   libs/*.jar go to <target>/classes (so kotlinc, javac and Surefire see them), its res/ to
   <target>/aar-res/<name>, rewritten into the form that Debian's aapt (API 29) accepts.
2. Runs aapt over src/main/res and the libraries' res: R.java for the app package and its extra
   packages, and <target>/android/resources.ap_, the resource file that Robolectric loads.
3. Writes a small R class for each library package, from its R.txt, with the ids aapt gave.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = "com.sydevel.neevo.android"
EXTRA_PACKAGES = ["com.pspdfkit", "io.intercom.android.sdk"]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

target = os.path.abspath(sys.argv[1])
basedir = os.path.dirname(target)
classes = os.path.join(target, "classes")
aar_res_root = os.path.join(target, "aar-res")
android_dir = os.path.join(target, "android")
r_dir = os.path.join(target, "generated-sources", "r")


def fix_values(text):
    # <macro> and @macro/ references are newer than aapt1: inline them.
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", text)

    def styleable(m):
        body, seen = m.group(2), set()

        def attr(a):
            name = a.group(1) or a.group(2)
            if name in seen or name == "android:lStar":
                return ""
            seen.add(name)
            whole = a.group(0)
            if name.startswith("android:"):
                whole = re.sub(r'\s+format="[^"]*"', "", whole)
            return whole
        body = re.sub(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?/>|<attr\b[^>]*?\bname="([^"]+)"[^>]*?>.*?</attr>',
                      attr, body, flags=re.S)
        return m.group(1) + body + m.group(3)
    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', styleable, text, flags=re.S)
    return text, macros


def fix_res(src, dst, macros):
    for folder in sorted(os.listdir(src)):
        m = re.search(r"-v(\d+)", folder)
        if m and int(m.group(1)) >= 30:
            continue
        for f in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, f)
            out = os.path.join(dst, folder, f)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not f.endswith(".xml"):
                shutil.copyfile(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            if folder.startswith("values"):
                text, _ = fix_values(text)
            text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
            text = re.sub(r'\s+app:lStar="[^"]*"', "", text)
            if folder.startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            for name, value in macros.items():
                text = text.replace("@macro/" + name + '"', value + '"')
                text = text.replace(">@macro/" + name + "<", ">" + value + "<")
            open(out, "w", encoding="utf-8").write(text)


def unpack_aars():
    libraries = []
    shutil.rmtree(aar_res_root, ignore_errors=True)
    for aar in sorted(glob.glob(os.path.join(target, "aars", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
            for jar in jars:
                tmp = os.path.join(target, "aar-jars", name + "-" + os.path.basename(jar))
                os.makedirs(os.path.dirname(tmp), exist_ok=True)
                with open(tmp, "wb") as f:
                    f.write(z.read(jar))
                with zipfile.ZipFile(tmp) as cj:
                    for entry in cj.namelist():
                        if entry.endswith("/") or entry.startswith("META-INF/") and not (
                                entry.endswith(".kotlin_module") or entry.startswith("META-INF/services/")):
                            continue
                        cj.extract(entry, classes)
            r_txt = z.read("R.txt").decode("utf-8") if "R.txt" in z.namelist() else ""
            res_entries = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
            raw = os.path.join(target, "aar-raw", name)
            shutil.rmtree(raw, ignore_errors=True)
            for entry in res_entries:
                z.extract(entry, raw)
        libraries.append((name, package, r_txt, os.path.join(raw, "res") if res_entries else None))
    # macros may be declared in one library and used in another: gather them all first
    macros = {}
    for _, _, _, raw in libraries:
        if raw:
            for values in glob.glob(os.path.join(raw, "values*", "*.xml")):
                macros.update(fix_values(open(values, encoding="utf-8").read())[1])
    res_dirs = []
    for name, package, r_txt, raw in libraries:
        if raw:
            dst = os.path.join(aar_res_root, name)
            fix_res(raw, dst, macros)
            res_dirs.append(dst)
    return libraries, res_dirs


def run_aapt(res_dirs):
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    os.makedirs(android_dir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(basedir, "src", "main", "AndroidManifest.xml"),
           "-I", FRAMEWORK, "-J", r_dir,
           "-F", os.path.join(android_dir, "resources.ap_"),
           "--output-text-symbols", android_dir,
           "--extra-packages", ":".join(EXTRA_PACKAGES),
           "-S", os.path.join(basedir, "src", "main", "res")]
    assets = os.path.join(basedir, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    for d in res_dirs:
        cmd += ["-S", d]
    subprocess.run(cmd, check=True)


def library_r_classes(libraries):
    ids = {}
    for line in open(os.path.join(android_dir, "R.txt"), encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            ids[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    placeholder = 0x7f7f0000
    done = {APP_PACKAGE, *EXTRA_PACKAGES}
    for name, package, r_txt, _ in libraries:
        if package in done or not r_txt.strip():
            continue
        done.add(package)
        types = {}
        for line in r_txt.splitlines():
            parts = line.split(None, 3)
            if len(parts) != 4:
                continue
            kind, rtype, rname, value = parts
            if (rtype, rname) in ids:
                kind, value = ids[(rtype, rname)]
            elif kind == "int":
                placeholder += 1
                value = hex(placeholder)
            types.setdefault(rtype, []).append("    public static %s %s = %s;" % (kind, rname, value))
        out = os.path.join(r_dir, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, "w", encoding="utf-8") as f:
            f.write("package %s;\n\npublic final class R {\n" % package)
            for rtype, fields in types.items():
                f.write("  public static final class %s {\n%s\n  }\n" % (rtype, "\n".join(fields)))
            f.write("}\n")


libraries, res_dirs = unpack_aars()
run_aapt(res_dirs)
library_r_classes(libraries)
