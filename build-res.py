#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the copied AARs (their classes into
target/classes, their res/ to aapt), compiles the app's resources with Debian's aapt v1 into
target/feedtrack.ap_ and R sources into target/generated-sources/r, and writes Robolectric's
test_config.properties.

aapt v1 needs attr as type 0x01, but the hand-kept androidx/cardview/R.java and
androidx/recyclerview/R.java give attrs as type 0x04: res/values/public.xml pins them at 0x7f01xxxx
and this script then swaps the types 0x01 and 0x04 in the resource table, the compiled XML files
and the R sources."""
import glob, os, re, shutil, struct, subprocess, sys, zipfile

root = os.path.dirname(os.path.abspath(__file__))
target = os.path.join(root, "target")
framework_res = sys.argv[1]
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
gen = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "feedtrack.ap_")
HAND_KEPT = {"androidx.cardview", "androidx.recyclerview"}


def swap_id(value):
    if value >> 24 == 0x7f and (value >> 16) & 0xff in (1, 4):
        return value ^ (5 << 16)  # 0x01 <-> 0x04
    return value


def swap_u32(buf, off):
    struct.pack_into("<I", buf, off, swap_id(struct.unpack_from("<I", buf, off)[0]))


def swap_value(buf, off):
    # Res_value: size, res0, dataType, data; only references and attributes hold ids.
    if buf[off + 3] in (1, 2, 7, 8):
        swap_u32(buf, off + 4)


def chunks(buf, start, end):
    while start < end:
        ctype, hsize, size = struct.unpack_from("<HHI", buf, start)
        yield start, ctype, hsize, size
        start += size


def fix_arsc(buf):
    for pkg, ctype, hsize, size in chunks(buf, struct.unpack_from("<H", buf, 2)[0], len(buf)):
        if ctype != 0x0200:
            continue
        pool = pkg + struct.unpack_from("<I", buf, pkg + 268)[0]
        names = pool + struct.unpack_from("<H", buf, pool + 2)[0]
        first, fourth = struct.unpack_from("<I", buf, names)[0], struct.unpack_from("<I", buf, names + 12)[0]
        struct.pack_into("<I", buf, names, fourth)
        struct.pack_into("<I", buf, names + 12, first)
        for c, ctype, chsize, csize in chunks(buf, pkg + hsize, pkg + size):
            if ctype not in (0x0201, 0x0202):
                continue
            if buf[c + 8] in (1, 4):
                buf[c + 8] ^= 5
            if ctype == 0x0202:
                continue
            count, entries = struct.unpack_from("<II", buf, c + 12)
            for i in range(count):
                offset = struct.unpack_from("<I", buf, c + chsize + 4 * i)[0]
                if offset == 0xffffffff:
                    continue
                e = c + entries + offset
                esize, eflags = struct.unpack_from("<HH", buf, e)
                if eflags & 1:  # a bag: parent, then name/value maps
                    swap_u32(buf, e + 8)
                    for m in range(struct.unpack_from("<I", buf, e + 12)[0]):
                        swap_u32(buf, e + esize + 12 * m)
                        swap_value(buf, e + esize + 12 * m + 4)
                else:
                    swap_value(buf, e + esize)


def fix_xml(buf):
    for c, ctype, hsize, size in chunks(buf, struct.unpack_from("<H", buf, 2)[0], len(buf)):
        if ctype == 0x0180:  # resource map
            for off in range(c + hsize, c + size, 4):
                swap_u32(buf, off)
        elif ctype == 0x0102:  # start element: its attributes' typed values
            ext = c + hsize
            start, asize, count = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(count):
                swap_value(buf, ext + start + i * asize + 12)
        elif ctype == 0x0104:  # CDATA
            swap_value(buf, c + hsize + 4)


def unpack_aars():
    res_dirs, packages = [], []
    classes = os.path.join(target, "classes")
    for aar in sorted(glob.glob(os.path.join(target, "aars", "*.aar"))):
        out = os.path.join(target, "aar", os.path.basename(aar)[:-4])
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            jar = os.path.join(out, "classes.jar")
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF")])
            for values in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
                with open(values, encoding="utf-8") as f:
                    text = f.read()
                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                if fixed != text:
                    with open(values, "w", encoding="utf-8") as f:
                        f.write(fixed)
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
        with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if package not in HAND_KEPT:
            packages.append(package)
    return res_dirs, packages


def main():
    res_dirs, packages = unpack_aars()
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-S", os.path.join(root, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-I", framework_res, "--extra-packages", ":".join(packages), "-J", gen, "-F", apk]
    subprocess.run(cmd, check=True)

    for path in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        text = re.sub(r"0x7f0([14])([0-9a-f]{4})",
                      lambda m: "0x7f0" + ("4" if m.group(1) == "1" else "1") + m.group(2), text)
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)

    with zipfile.ZipFile(apk) as z:
        items = [(info, bytearray(z.read(info))) for info in z.infolist()]
    for info, data in items:
        if info.filename == "resources.arsc":
            fix_arsc(data)
        elif info.filename.endswith(".xml") and data[:4] == b"\x03\x00\x08\x00":
            fix_xml(data)
    with zipfile.ZipFile(apk, "w") as z:
        for info, data in items:
            z.writestr(info, bytes(data))

    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\n" % (manifest, apk))


main()
