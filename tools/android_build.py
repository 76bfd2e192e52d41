#!/usr/bin/env python3
"""Android steps of the Maven build (generate-sources), with Debian's aapt.

1. Unpacks every AAR that Maven resolved (target/aar/*-aars.txt): classes.jar and libs/*.jar go into
   target/classes (test-only AARs into target/test-classes); res/ is rewritten so that aapt1 reads it.
2. Stages the sources: src/main/java less the files named in excluded-sources.txt, plus stubs/, into
   target/src, the build's one source folder.
3. Runs aapt over src/main/res and the AARs' res: the resource apk for Robolectric
   (target/aar/resources.ap_) and R.txt; writes R.java for the app, for every R package the code imports
   (R_PACKAGES, same ids) and for every AAR package from its own R.txt.
usage: android_build.py BASEDIR TARGETDIR FRAMEWORK_RES_APK
"""
import os, re, shutil, subprocess, sys, zipfile

BASE, TARGET, FRAMEWORK = sys.argv[1:4]
APP_PACKAGE = 'ch.sbb.mobile.android.vnext'
# R packages that the code imports besides the app's own (they share the app's ids)
R_PACKAGES = [
    'ch.sbb.mobile.android.vnext.uicomponents', 'ch.sbb.mobile.android.vnext.common', 'ch.ubique.sbb.lib',
    'ch.sbb.spc', 'com.cyletec.ui', 'com.cyletec', 'ch.sbb.mobile.android.vnext.featureeasyride',
    'ch.datatrans.payment', 'ch.sbb.mobile.android.preview', 'ch.sbb.mobile.android.vnext.featureeasteregg',
    'common.design.base.shared.resources', 'ch.sbb.mobile.android.vnext.featureverbindungenneu',
    'shared.mobile.android.app.core.resources', 'ch.sbb.mobile.android.vnext.featureswisspassabos',
    'shared.mobile.android.core.module', 'ch.sbb.mobile.android.vnext.featureindoor', 'com.zalririx.sdk',
]
LSTAR = 0x01010647  # android:lStar (API 31), missing from framework-res 29
AAR_DIR = os.path.join(TARGET, 'aar')
SRC_OUT = os.path.join(TARGET, 'src')


def aar_list(name):
    path = os.path.join(AAR_DIR, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p]


def unzip_jar(jar, dest):
    names = []
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if (n.endswith('.class') and not n.startswith('META-INF/')) or \
                    (n.startswith('META-INF/services/') and not n.endswith('/')):
                z.extract(n, dest)
                names.append(n)
            elif n.startswith('META-INF/') and n.endswith('.kotlin_module'):
                # Kotlin finds a library's top-level functions (core-ktx edit, ...) through these
                out = os.path.join(dest, 'META-INF', os.path.basename(jar)[:-4] + '-' + os.path.basename(n))
                if os.path.basename(jar) == 'classes.jar':
                    out = os.path.join(dest, 'META-INF', os.path.basename(os.path.dirname(jar)) + '-' + os.path.basename(n))
                os.makedirs(os.path.dirname(out), exist_ok=True)
                with open(out, 'wb') as f:
                    f.write(z.read(n))
    return names


def clean_classes(dest, kept):
    """Deletes the project's classes of an earlier build (not the AARs'), so each build compiles from its sources alone."""
    for d, _, names in os.walk(dest):
        for n in names:
            p = os.path.join(d, n)
            if n.endswith('.class') and os.path.relpath(p, dest).replace(os.sep, '/') not in kept:
                os.remove(p)


def fix_values(text):
    text = re.sub(r'<id\s+name=', '<item type="id" name=', text)
    text = re.sub(r'<dimen\s+name="([^"]+)">\s*([-0-9.]+%p?)\s*</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'\s*<attr name="android:lStar"[^>]*/>', '', text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', text)
    # android: attrs inside a styleable take no format; no attr twice in one styleable
    def styleable(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr\b[^>]*\bname="([^"]+)"', line)
            if a:
                if a.group(1) in seen and '/>' in line:
                    continue
                seen.add(a.group(1))
                if a.group(1).startswith('android:'):
                    line = re.sub(r'\s+format="[^"]*"', '', line)
            out.append(line)
        return '\n'.join(out)
    text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, text, flags=re.S)
    return text


def fix_res(res):
    for d in list(os.listdir(res)):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
    macros = {}
    files = []
    for root, _, names in os.walk(res):
        for n in names:
            if n.endswith('.xml'):
                files.append(os.path.join(root, n))
    for f in files:
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2).strip()
    for f in files:
        text = open(f, encoding='utf-8').read()
        orig = text
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
        for _ in range(5):
            text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            text = fix_values(text)
        else:
            text = text.replace('"@id/', '"@+id/')
            text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
        if text != orig:
            open(f, 'w', encoding='utf-8').write(text)


def unpack_aars():
    main = aar_list('main-aars.txt')
    test = [a for a in aar_list('all-aars.txt') if a not in main]
    res_dirs = []
    kept = {os.path.join(TARGET, 'classes'): set(), os.path.join(TARGET, 'test-classes'): set()}
    for aar, dest in [(a, os.path.join(TARGET, 'classes')) for a in main] + \
                     [(a, os.path.join(TARGET, 'test-classes')) for a in test]:
        name = os.path.basename(aar)[:-4]
        if sum(os.path.basename(a) == os.path.basename(aar) for a in main + test) > 1:
            name = aar.split(os.sep)[-4] + '-' + name  # runtime-1.1.1 of lifecycle, core and room
        out = os.path.join(AAR_DIR, name)
        if not os.path.exists(os.path.join(out, '.done')):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            if os.path.isdir(os.path.join(out, 'res')):
                fix_res(os.path.join(out, 'res'))
            open(os.path.join(out, '.done'), 'w').close()
        os.makedirs(dest, exist_ok=True)
        marker = os.path.join(dest, '.aar2-' + name)
        if not os.path.exists(marker) or os.path.getsize(marker) == 0:
            jars = [os.path.join(out, 'classes.jar')]
            libs = os.path.join(out, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
            names = []
            for j in jars:
                if os.path.exists(j):
                    names += unzip_jar(j, dest)
            open(marker, 'w').write('\n'.join(names))
        kept.setdefault(dest, set()).update(open(marker).read().split('\n'))
        if aar in main and os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
            # the support library's res repeat AndroidX's attrs in other formats: its R takes AndroidX's ids
            res_dirs.append((out, '/com/android/support/' not in aar.replace(os.sep, '/')))
    clean_classes(os.path.join(TARGET, 'classes'), kept[os.path.join(TARGET, 'classes')])
    return res_dirs


def stage_sources():
    excluded = set()
    listing = os.path.join(BASE, 'excluded-sources.txt')
    if os.path.exists(listing):
        excluded = {l.strip() for l in open(listing) if l.strip() and not l.startswith('#')}
    shutil.rmtree(SRC_OUT, ignore_errors=True)
    for top in ['src/main/java', 'stubs']:
        root = os.path.join(BASE, top)
        for d, _, names in os.walk(root):
            for n in names:
                if not n.endswith(('.java', '.kt')):
                    continue
                src = os.path.join(d, n)
                rel = os.path.relpath(src, BASE)
                if rel in excluded:
                    continue
                dst = os.path.join(SRC_OUT, os.path.relpath(src, root))
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                try:
                    os.link(src, dst)
                except OSError:
                    shutil.copy(src, dst)


def read_symbols(path):
    """R.txt lines: 'int type name 0x..' or 'int[] styleable name { .. }'"""
    syms = []
    for line in open(path):
        p = line.split(None, 3)
        if len(p) == 4:
            syms.append((p[0], p[1], p[2], p[3].strip()))
    return syms


def write_r(package, syms, final=True):
    types = {}
    for kind, typ, name, value in syms:
        types.setdefault(typ, []).append((kind, name, value))
    mod = 'public static final ' if final else 'public static '
    lines = [f'package {package};', '', '@SuppressWarnings("all")', 'public final class R {']
    for typ in sorted(types):
        lines.append(f'  public static final class {typ} {{')
        for kind, name, value in types[typ]:
            lines.append(f'    {mod}{kind} {name} = {value};')
        lines.append('  }')
    lines.append('}')
    out = os.path.join(SRC_OUT, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, 'w').write('\n'.join(lines) + '\n')


def patch_lstar(syms):
    """Puts android:lStar back into styleable ColorStateListItem, in sorted order (as a newer aapt would)."""
    out, arr = [], None
    for s in syms:
        if s[1] == 'styleable' and s[2] == 'ColorStateListItem' and s[0] == 'int[]':
            arr = [int(x.strip(), 16) for x in s[3].strip('{} ').split(',') if x.strip()]
    if arr is None or LSTAR in arr:
        return syms
    old = {}
    for s in syms:
        if s[1] == 'styleable' and s[2].startswith('ColorStateListItem_') and s[0] == 'int':
            old[s[2]] = arr[int(s[3])]
    new = sorted(arr + [LSTAR])
    old['ColorStateListItem_android_lStar'] = LSTAR
    for s in syms:
        if s[1] == 'styleable' and s[2] == 'ColorStateListItem' and s[0] == 'int[]':
            out.append((s[0], s[1], s[2], '{ ' + ', '.join('0x%08x' % v for v in new) + ' }'))
        elif s[1] == 'styleable' and s[2].startswith('ColorStateListItem_') and s[0] == 'int':
            continue
        else:
            out.append(s)
    for name, v in old.items():
        out.append(('int', 'styleable', name, str(new.index(v))))
    return out


def run_aapt(res_dirs):
    manifest = os.path.join(BASE, 'src/main/AndroidManifest.xml')
    cmd = ['aapt', 'package', '-f', '-m', '-J', os.path.join(AAR_DIR, 'rjava'), '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-I', FRAMEWORK, '--output-text-symbols', AAR_DIR, '-F', os.path.join(AAR_DIR, 'resources.ap_')]
    app_res = os.path.join(BASE, 'src/main/res')
    if os.path.isdir(app_res):
        cmd += ['-S', app_res]
    for d, linked in res_dirs:
        if linked:
            cmd += ['-S', os.path.join(d, 'res')]
    assets = os.path.join(BASE, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    os.makedirs(os.path.join(AAR_DIR, 'rjava'), exist_ok=True)
    log = os.path.join(AAR_DIR, 'aapt.log')
    with open(log, 'w') as f:
        rc = subprocess.call(cmd, stdout=f, stderr=subprocess.STDOUT)
    if rc != 0:
        sys.stderr.write(open(log).read())
        sys.exit('aapt failed')
    syms = patch_lstar(read_symbols(os.path.join(AAR_DIR, 'R.txt')))
    write_r(APP_PACKAGE, syms)
    ids = {(s[1], s[2]): s for s in syms}
    used = referenced_names()
    arrays = {s[2] for s in syms if s[0] == 'int[]' and ('styleable', s[2]) in used}
    mine = [s for s in syms if (s[1], s[2]) in used
            or (s[1] == 'styleable' and any(s[2] == a or s[2].startswith(a + '_') for a in arrays))]
    for pkg in R_PACKAGES:
        write_r(pkg, mine)
    libs = {}
    for d, _ in res_dirs:
        rtxt = os.path.join(d, 'R.txt')
        pkg = aar_package(d)
        if not pkg or pkg == APP_PACKAGE or not os.path.exists(rtxt):
            continue
        lib = libs.setdefault(pkg, {})
        for s in read_symbols(rtxt):
            if (s[1], s[2]) in ids:
                lib[(s[1], s[2])] = ids[(s[1], s[2])]
            elif s[0] == 'int' and s[1] != 'styleable':
                # a support-library name AndroidX dropped: keep the field (id 0) so its classes load
                lib.setdefault((s[1], s[2]), ('int', s[1], s[2], '0'))
    for pkg, lib in libs.items():
        write_r(pkg, patch_lstar(list(lib.values())), final=False)


def referenced_names():
    """(type, name) of every R.type.name the staged sources read, so that the R packages stay small."""
    pat = re.compile(r'\b(?:R|[A-Za-z]+R)\.(\w+)\.(\w+)')
    found = set()
    for d, _, names in os.walk(SRC_OUT):
        for n in names:
            for m in pat.finditer(open(os.path.join(d, n), encoding='utf-8', errors='replace').read()):
                found.add((m.group(1), m.group(2)))
                if m.group(1) == 'styleable':
                    found.add(('styleable', m.group(2).split('_')[0]))
    return found


def aar_package(d):
    m = os.path.join(d, 'AndroidManifest.xml')
    if not os.path.exists(m):
        return None
    r = re.search(r'package="([^"]+)"', open(m, encoding='utf-8').read())
    return r.group(1) if r else None


if __name__ == '__main__':
    os.makedirs(AAR_DIR, exist_ok=True)
    res = unpack_aars()
    stage_sources()
    run_aapt(res)
