#!/usr/bin/env python3
"""Build step for the Android side under Maven: unpacks each AAR that maven-dependency-plugin copied
into target/aars, puts its classes in target/classes, rewrites a copy of its res/ so that Debian's
aapt (v1) accepts it, and runs one aapt over the app's res and every library's res. aapt writes
R.java for the app and for each library package, and the resource APK that Robolectric reads.

    python3 build/aar.py PROJECT_DIR
"""
import os, re, shutil, subprocess, sys, zipfile

root = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(root, "target")
aars = os.path.join(target, "aars")
unpacked = os.path.join(target, "aar")
classes = os.path.join(target, "classes")
aar_classes = os.path.join(target, "aar-classes")
test_aar_classes = os.path.join(target, "test-aar-classes")
gen = os.path.join(target, "generated-sources", "r")
framework = "/usr/share/android-framework-res/framework-res.apk"
TEST_ONLY = ("monitor-",)  # androidx.test:monitor: on the test class path only


def unzip_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith(".class") and not n.startswith("META-INF/"):
                z.extract(n, dest)


def framework_attrs():
    """Names of the android: attributes that the framework-res aapt links against knows."""
    out = subprocess.run(["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+):", out))


def rewrite_values(text, macros, known):
    text = re.sub(r"<macro\s+name=\"[^\"]+\">.*?</macro>", "", text, flags=re.S)
    text = re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<dimen\s+name=\"([^\"]+)\">\s*(-?[\d.]+%)\s*</dimen>",
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def styleable(m):
        seen, lines = set(), []
        for line in m.group(0).split("\n"):
            a = re.search(r"<attr\b[^>]*?\bname=\"([^\"]+)\"", line)
            if a:
                name = a.group(1)
                if name in seen and line.strip().endswith("/>"):
                    continue
                seen.add(name)
                if name.startswith("android:"):
                    line = re.sub(r"\s+format=\"[^\"]*\"", "", line)
            lines.append(line)
        return "\n".join(lines)
    text = re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)
    return rename_unknown(text, known)


def rename_unknown(text, known):
    """An android: attribute that API 29's framework lacks (lStar) becomes an app attribute android_X."""
    def attr_tag(m):
        name = m.group(1)
        if name in known:
            return m.group(0)
        tag = m.group(0).replace("android:" + name, "android_" + name)
        return tag if "format=" in tag else tag.replace("<attr", '<attr format="float"', 1)
    text = re.sub(r"<attr\b[^>]*\bname=\"android:(\w+)\"[^>]*>", attr_tag, text)
    text = re.sub(r"(name=\")android:(\w+)",
                  lambda m: m.group(0) if m.group(2) in known else m.group(1) + "android_" + m.group(2), text)
    text = re.sub(r"\?android:attr/(\w+)",
                  lambda m: m.group(0) if m.group(1) in known else "?attr/android_" + m.group(1), text)
    text = re.sub(r"(\s)android:(\w+)(=\")",
                  lambda m: m.group(0) if m.group(2) in known else m.group(1) + "app:android_" + m.group(2) + m.group(3), text)
    return text


def copy_res(src, dest, known):
    macros = {}
    for dirpath, _, files in os.walk(src):
        for f in files:
            if f.endswith(".xml"):
                t = open(os.path.join(dirpath, f), encoding="utf-8").read()
                for m in re.finditer(r"<macro\s+name=\"([^\"]+)\">(.*?)</macro>", t, re.S):
                    macros[m.group(1)] = m.group(2).strip()
    for d in os.listdir(src):
        q = re.search(r"-v(\d+)(?:-|$)", d)
        if q and int(q.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dest, d), exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            s, t = os.path.join(src, d, f), os.path.join(dest, d, f)
            if not f.endswith(".xml"):
                shutil.copyfile(s, t)
                continue
            text = open(s, encoding="utf-8").read()
            text = text.replace('"@id/', '"@+id/')
            if d.startswith("values"):
                text = rewrite_values(text, macros, known)
            else:
                text = re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), text)
                text = rename_unknown(text, known)
                if "app:android_" in text and "xmlns:app=" not in text:
                    text = re.sub(r"(<\w[\w.]*)", r'\1 xmlns:app="http://schemas.android.com/apk/res-auto"', text, count=1)
            open(t, "w", encoding="utf-8").write(text)


def main():
    stamp = os.path.join(unpacked, "stamp")
    fresh = not os.path.exists(stamp) or open(stamp).read() != str(sorted(os.listdir(aars)))
    if fresh:
        for d in (unpacked, aar_classes, test_aar_classes):
            shutil.rmtree(d, ignore_errors=True)
    os.makedirs(test_aar_classes, exist_ok=True)
    known = framework_attrs() if fresh else set()
    res_dirs, packages = [], []
    for aar in sorted(os.listdir(aars)):
        name = aar[:-4]
        out = os.path.join(unpacked, name)
        fixed = os.path.join(unpacked, name + "-res")
        res = os.path.join(out, "res")
        if not fresh:
            manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
            if os.path.isdir(fixed):
                res_dirs.append(fixed)
                packages.append(re.search(r"package=\"([^\"]+)\"", manifest).group(1))
            continue
        with zipfile.ZipFile(os.path.join(aars, aar)) as z:
            z.extractall(out)
        dest = test_aar_classes if aar.startswith(TEST_ONLY) else aar_classes
        for jar in [os.path.join(out, "classes.jar")] + [os.path.join(out, "libs", j) for j in
                                                       (os.listdir(os.path.join(out, "libs")) if os.path.isdir(os.path.join(out, "libs")) else [])]:
            if os.path.exists(jar):
                unzip_classes(jar, dest)
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        pkg = re.search(r"package=\"([^\"]+)\"", manifest).group(1)
        if os.path.isdir(res) and os.listdir(res):
            copy_res(res, fixed, known)
            res_dirs.append(fixed)
            packages.append(pkg)
    if fresh:
        open(stamp, "w").write(str(sorted(os.listdir(aars))))
    shutil.copytree(aar_classes, classes, dirs_exist_ok=True)
    assets = os.path.join(target, "assets")
    if os.path.isdir(os.path.join(root, "src/main/assets")):
        shutil.copytree(os.path.join(root, "src/main/assets"), assets, dirs_exist_ok=True)
    os.makedirs(assets, exist_ok=True)
    # The engine page's npm packages (build/engine/package.json, installed by
    # `npm ci --prefix build/engine --ignore-scripts`) go next to engine.js: chess.js's ES module
    # and Stockfish's lite single-threaded WASM build, with their licences.
    modules = os.path.join(root, "build", "engine", "node_modules")
    if os.path.isdir(modules):
        os.makedirs(os.path.join(assets, "engine"), exist_ok=True)
        for src, dest in (("chess.js/dist/esm/chess.js", "chess.js"), ("chess.js/LICENSE", "chess.js-LICENSE"),
                          ("stockfish/bin/stockfish-19-lite-single.js", "stockfish-19-lite-single.js"),
                          ("stockfish/bin/stockfish-19-lite-single.wasm", "stockfish-19-lite-single.wasm"),
                          ("stockfish/Copying.txt", "stockfish-COPYING.txt")):
            shutil.copyfile(os.path.join(modules, src), os.path.join(assets, "engine", dest))
    else:
        sys.stderr.write("build/aar.py: no build/engine/node_modules (npm ci --prefix build/engine --ignore-scripts): "
                         "the engine page has no chess.js and no Stockfish\n")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen,
           "-M", os.path.join(root, "src/main/AndroidManifest.xml"), "-I", framework,
           "-S", os.path.join(root, "src/main/res")]
    for r in res_dirs:
        cmd += ["-S", r]
    cmd += ["-A", assets, "-F", os.path.join(target, "resources.ap_"),
            "--extra-packages", ":".join(sorted(set(packages)))]
    with open(os.path.join(target, "aar-packages.txt"), "w") as f:
        f.write(":".join(sorted(set(packages))))
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode:
        sys.stderr.write(p.stdout + p.stderr)
        sys.exit(p.returncode)
    props = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(props, exist_ok=True)
    with open(os.path.join(props, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=ir.galvemex.app\n"
                % (os.path.join(target, "resources.ap_"), os.path.join(root, "src/main/AndroidManifest.xml")))


main()
