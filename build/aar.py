"""Build step: Maven puts no AAR on a class path. For each AAR in the folder given, write its classes.jar
beside it, and write the R class its code refers to (from its R.txt and package), as an Android build does;
the libraries' resource ids get unique values of their own (they are used as view tags)."""
import glob, os, re, sys, zipfile

aar_dir, out_dir = sys.argv[1], sys.argv[2]
ids, types = {}, {}

def value(kind, name):
    key = (kind, name)
    if key not in ids:
        types.setdefault(kind, len(types))
        ids[key] = 0x7f400000 + (types[kind] << 16) + sum(1 for k in ids if k[0] == kind)
    return ids[key]

for aar in sorted(glob.glob(os.path.join(aar_dir, '*.aar'))):
    with zipfile.ZipFile(aar) as z:
        open(aar[:-4] + '.jar', 'wb').write(z.read('classes.jar'))
        names = z.namelist()
        if 'R.txt' not in names:
            continue
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        lines = z.read('R.txt').decode().splitlines()
    classes = {}
    for line in lines:
        parts = line.split(' ', 3)
        if len(parts) < 4:
            continue
        jtype, kind, name, rest = parts
        if jtype == 'int[]':
            decl = 'public static int[] %s = { %s };' % (name, ', '.join(
                v if v != '0x0' else '0' for v in rest.strip('{} ').split(', ') if v))
        elif kind == 'styleable':
            decl = 'public static int %s = %s;' % (name, rest)
        else:
            decl = 'public static int %s = 0x%08x;' % (name, value(kind, name))
        classes.setdefault(kind, []).append(decl)
    if not classes:
        continue
    folder = os.path.join(out_dir, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % package)
        for kind, decls in classes.items():
            f.write('  public static final class %s {\n    %s\n  }\n' % (kind, '\n    '.join(decls)))
        f.write('}\n')
