#!/usr/bin/env python3
"""Makes the placeholder assets in src/main/assets: plain one-shape PNGs, silent sounds,
texts that show their own string ids, the b.mbf volume of anims and tilesets, and copies
of DejaVu fonts. Pure Python 3 stdlib; same output on every run. Usage:
    python3 scripts/make_assets.py
Formats follow the readers in src/main/java (AALDevice, GTKAnim, AALTileset, SDKUtils)."""
import os, re, struct, zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
IFACES = os.path.join(ROOT, 'src/main/java/com/ea/BSC4/Interfaces')
OUT = os.path.join(ROOT, 'src/main/assets')
DEJAVU = '/usr/share/fonts/truetype/dejavu/'
FONTS = {'test.ttf': 'DejaVuSansMono-Bold.ttf', 'amarurgt.ttf': 'DejaVuSerif-Bold.ttf',
         'DejaVuMonoSans.ttf': 'DejaVuSansMono.ttf', 'handsean.ttf': 'DejaVuSerif-Italic.ttf'}
# hdr language order = SDK language index; matches AALMidlet's 0 EN, 1 FR, 2 IT, 3 DE, 4 ES.
LANGS = [('en', 'English'), ('fr-fr', 'Francais'), ('it', 'Italiano'), ('de', 'Deutsch'),
         ('es-es', 'Espanol')]


def write(name, data):
    path = os.path.join(OUT, name)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def java(name):
    with open(os.path.join(IFACES, name)) as f:
        return f.read()


RES = java('IResources.java')


def java_array(name):
    body = re.search(name + r'\s*=\s*\{(.*?)\};', RES, re.S).group(1)
    items = [re.sub(r'//.*', '', l).strip().rstrip(',') for l in body.splitlines()]
    return [i for i in items if i]


FS_SIZES = [int(v) for v in java_array('FILESYSTEM_SIZES')]
FS_NAMES = [None if v == 'null' else v.strip('"') for v in java_array('FILESYSTEM_NAMES')]
SIZE = dict(zip(FS_NAMES, FS_SIZES))
XTDE = sorted((int(v) - (1 << 24), n) for n, v in re.findall(r'int (\w+)_XTDE\s*=\s*(\d+);', RES)
              if int(v) >= 1 << 24)
assert [k for k, _ in XTDE] == list(range(246))

# ---- PNG (RGBA, one solid shape per cell, optional word in a 3x5 pixel font) ----
GLYPHS = dict(A='010101111101101', D='110101101101110', E='111100110100111', F='111100110100100',
              I='111010010010111', K='101110100110101', N='101111111101101', R='110101110101101',
              S='011100010001110', T='111010010010010', U='101101101101111', W='101101111111101',
              H='101101111101101', L='100100100100111', O='010101101101010', P='110101110100100',
              Q='010101101110011')


def shade(c, f):
    return tuple(int(v * f) for v in c)


def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))


def png(cw, h, colours, disc=False, word='', ink=(255, 255, 255), k=2, size=None):
    """Cells of cw x h side by side, cell i filled with colours[i]; a 1 px darker border
    (2 px ring for a disc). Padded to exactly `size` bytes with a tEXt chunk."""
    tw, th = (4 * len(word) - 1) * k, 5 * k
    ox, oy = (cw - tw) // 2, (h - th) // 2

    def pixel(x, y, col):
        if disc:
            r = min(cw, h) / 2
            d = ((x + .5 - cw / 2) ** 2 + (y + .5 - h / 2) ** 2) ** .5
            if d > r:
                return (0, 0, 0, 0)
            edge = d > r - 2
        else:
            edge = x < 1 or y < 1 or x >= cw - 1 or y >= h - 1
        if word and 0 <= x - ox < tw and 0 <= y - oy < th:
            ch, cx = divmod((x - ox) // k, 4)
            if cx < 3 and GLYPHS[word[ch]][(y - oy) // k * 3 + cx] == '1':
                return ink + (255,)
        return (shade(col, .6) if edge else col) + (255,)
    raw = b''.join(b'\0' + bytes(v for col in colours for x in range(cw) for v in pixel(x, y, col))
                   for y in range(h))
    out = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', cw * len(colours), h, 8, 6, 0, 0, 0))
           + chunk(b'IDAT', zlib.compress(raw, 9)))
    if size is not None:
        pad = size - len(out) - 12 - 20
        assert pad >= 0, ('PNG too big for its table size', size)
        out += chunk(b'tEXt', b'Comment\0' + b' ' * pad)
    return out + chunk(b'IEND', b'')

# ---- tileset sheets: one cell per colour class used by the anims of the same group ----
RED, YELLOW, BLUE, WHITE, GREY, GREEN = (210, 40, 40), (240, 200, 30), (40, 90, 210), (235, 235, 235), (128, 128, 128), (40, 170, 70)
CLASS_RGB = [None, RED, YELLOW, BLUE, WHITE, GREY, GREEN]
CLASS_WORDS = [(5, 'GREY _GS'), (4, 'MISS WPEG'), (1, 'RED HIT SUNK RPEG'), (2, 'YELLOW'),
               (3, 'BLUE OCEAN'), (6, 'GREEN')]
# sheet-name prefix -> (cell width, cell height, base colour); the longest matching prefix wins
SHEET = {'b_dmy_000': (240, 240, (0, 120, 140)), 'b_dmy': (20, 20, (0, 120, 140)),
         'b_fce': (32, 32, (200, 150, 110)), 'b_fx': (32, 32, (240, 130, 20)),
         'b_hud_002': (64, 12, (110, 70, 160)), 'b_hud': (24, 24, (110, 70, 160)),
         'b_kin': (64, 64, (190, 90, 30)), 'b_pcr': (20, 20, (95, 105, 115)),
         'b_sfk': (24, 24, (30, 120, 60)), 'b_spl_000': (320, 540, (20, 40, 110)),
         'b_spl_001': (320, 540, (20, 40, 110)), 'b_spl_002': (200, 60, (20, 40, 110)),
         'b_spl_007': (120, 60, (20, 40, 110)), 'b_spl_012': (24, 32, (20, 40, 110)),
         'b_spl': (64, 64, (20, 40, 110)), 'b_tst': (16, 16, (15, 30, 60)),
         'C4_b_fx': (40, 40, (240, 130, 20)), 'C4_b_hud_001': (60, 60, (110, 70, 160)),
         'C4_b_hud_002': (60, 24, (110, 70, 160)), 'C4_b_hud_007': (48, 16, (110, 70, 160)),
         'C4_b_hud': (24, 24, (110, 70, 160)), 'C4_b_pcr': (36, 36, (95, 105, 115)),
         'C4_b_tst': (280, 246, (30, 60, 160))}


def colour_class(name):
    for cls, words in CLASS_WORDS:
        if any(w in name for w in words.split()):
            return cls
    return 0


def group(name):  # A_HUD_001_X, T_HUD_001, b_hud_001.png -> ('', 'HUD', '001')
    return re.match(r'(C4_)?[ABT]_([A-Z]+)_(\d+)', name.upper()).groups('')


def anim(name):
    # 1 frame of 100 ms, 5 layers (ship parts are drawn one layer per cell), all the same tile;
    # the tile index is the colour class. The C4 grid front is drawn after the chips, so it
    # sits below the 6x41 px grid instead of on top of them.
    hot_y = -246 if name.startswith('C4_A_LVL_001_FOREGROUND') else 0
    return struct.pack('>BBBhB', 0xFF, 1, 5, 100, 5) + struct.pack('>Bhh', colour_class(name), 0, hot_y) * 5


def sheet_of(tileset):  # T_SPL_002_BSC4_ES_ES -> b_spl_002_BSC4_es-es.png
    want = re.sub(r'_(ALPHA|W_LVL_\d+)$', '', tileset).replace('T_', 'b_', 1).lower() + '.png'
    return [n for n in FS_NAMES if n and n.lower().replace('-', '_') == want.replace('-', '_')][0]


def palette(sheet):  # classes of the anims of the same kind (e.g. all C4 PCR anims)
    return sorted({0} | {colour_class(n) for _, n in XTDE if re.match(r'(C4_)?A_', n) and group(n)[:2] == group(sheet)[:2]})


def cell_of(sheet):
    return SHEET[max((p for p in SHEET if sheet.startswith(p)), key=len)]


def tileset(name):
    sheet, pal = sheet_of(name), palette(sheet_of(name))
    cw, ch, _ = cell_of(sheet)
    rects = b''.join(struct.pack('>HHHH', i * cw, 0, cw, ch) for i in range(len(pal)))
    tiles = b''.join(bytes([pal.index(t) if t in pal else 0, 0]) for t in range(255))
    return b'\x02' + struct.pack('>H', FS_NAMES.index(sheet)) + bytes([len(pal)]) + rects + b'\xff' + tiles


def make_bigfile():
    files = [tileset(n) if re.match(r'(C4_)?T_', n) else anim(n) for _, n in XTDE]
    table, data = b'', b''
    for f in files:
        table += struct.pack('>ii', len(f), len(data))
        data += f
    block = struct.pack('>ii', len(table), len(data)) + table + data
    write('b.mbf', struct.pack('>i', len(block)) + block)
    sheets = sorted({sheet_of(n) for _, n in XTDE if re.match(r'(C4_)?T_', n)})
    for s in sheets:
        cw, ch, base = cell_of(s)
        cols = [CLASS_RGB[c] or base for c in palette(s)]
        write(s, png(cw, ch, cols, disc=s.startswith('C4_b_pcr'), size=SIZE[s]))

# ---- texts: hdr + t_<code>, encoding 1 (ASCII), chunk 1 = TXT_*, chunk 2 = MG_* ----


def make_texts():
    ids = sorted((int(v), n) for n, v in re.findall(r'int ((?:TXT|MG)_\w+)\s*=\s*(\d+);',
                                                      java('IStringConstants.java')))
    assert [i for i, _ in ids] == list(range(2, 162))
    chunks = [[n.split('_', 1)[1].replace('_', ' ') for _, n in ids if n.startswith(p)] for p in ('TXT_', 'MG_')]
    blobs = []
    for texts in chunks:
        offs, data = [0], b''
        for t in texts:
            data += t.encode('ascii')
            offs.append(len(data))
        blobs.append((struct.pack('>%dH' % len(offs), *offs), data))
    head_data = b''.join((name + code).encode('utf-16-be') for code, name in LANGS)
    hdr = b'\x01\x00' + b'\x00\x00\x00' + struct.pack('>HBBB', 2, len(LANGS), 2, 2)
    pos = 0
    for code, name in LANGS:
        a = pos + 2 * len(name)
        pos = a + 2 * len(code)
        hdr += code.ljust(5).encode('ascii') + b'\x01\x00' + struct.pack('>HHH', a - 2 * len(name), a, pos)
    hdr += head_data
    for g, (texts, (_, data)) in enumerate(zip(chunks, blobs), 1):
        hdr += struct.pack('>BH', g, len(texts)) + struct.pack('>H', len(data)) * len(LANGS)
    assert len(hdr) == SIZE['hdr'], len(hdr)
    write('hdr', hdr)
    body = b''.join(o + d for o, d in blobs)
    for code, _ in LANGS:
        size = SIZE['t_' + code]
        assert len(body) <= size
        write('t_' + code, body + bytes(size - len(body)))

# ---- sounds: silent PCM WAV (44.1 kHz mono 16 bit) and SMF MIDI without notes ----


def vlq(n):
    out = bytes([n & 0x7F])
    while n > 0x7F:
        n >>= 7
        out = bytes([n & 0x7F | 0x80]) + out
    return out


def wav(size):
    n = size - 44
    return (b'RIFF' + struct.pack('<I', size - 8) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, 44100, 88200, 2, 16)
            + b'data' + struct.pack('<I', n) + bytes(n))


def midi(size):
    for k in (1, 2, 3):  # tempo, a text event of spaces as padding, end of track after 1 beat
        pad = size - 36 - k
        if len(vlq(pad)) == k:
            break
    track = b'\x00\xff\x51\x03\x07\xa1\x20\x00\xff\x01' + vlq(pad) + b' ' * pad + b'\x60\xff\x2f\x00'
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track


def make_sounds():
    for name, size in SIZE.items():
        if name and name.endswith(('.wav', '.mid')):
            data = wav(size) if name.endswith('.wav') else midi(size)
            assert len(data) == size
            write(name, data)

# ---- images the game code names directly ----


def make_images():
    for i in range(11):  # loading bar, drawn at (65,200) under the white "LOADING..." text
        write('loading/loading_screen_BSC4_%02d.png' % (i + 1), png(190 * (i + 1) // 11, 30, [(30, 60, 140)]))
    for row in range(4):  # 8 frames of 46x53; column = avatar * 2 + player (0 blue, 1 red)
        for col in range(8):
            c = shade(BLUE if col % 2 == 0 else RED, 1 - .12 * (col // 2))
            write('avatars/%d%d.png' % (row, col), png(46, 53, [c] * 8))
    write('fireButton.png', png(40, 40, [(200, 30, 30)], word='FIRE'))
    write('fireButtonPressed.png', png(40, 40, [(110, 15, 15)], word='FIRE', ink=(190, 190, 190)))
    for code in ('FR', 'IT', 'DE', 'ES', 'UK'):
        write('logos/Battleships-Logo-%s.png' % code, png(160, 50, [(20, 40, 110)], word=code, k=4))
    write('C4_wingoldbanner_title.png', png(240, 48, [(230, 180, 40)], word='WIN', ink=(60, 40, 0), k=4))
    write('C4_winredbanner_title.png', png(240, 48, [RED], word='WIN', k=4))
    write('C4_drawbanner_title.png', png(240, 48, [GREY], word='DRAW', k=4))
    write('c4_highlight.png', png(40, 41, [(240, 240, 190)]))
    write('tokenRedL.png', png(48, 48, [RED], disc=True))
    write('tokenYellowL.png', png(48, 48, [YELLOW], disc=True))
    # menus: the bar of the main menu, buttons under the labels the menus draw, icons with words
    write('menu/menu_bar.png', png(320, 60, [(25, 30, 70)]))
    write('menu/button.png', png(120, 40, [(60, 90, 150)]))
    write('menu/button_l.png', png(140, 56, [(60, 90, 150)]))
    write('menu/button_s.png', png(64, 40, [(60, 90, 150)]))
    for name, word in (('help', 'HELP'), ('options', 'OPT'), ('quit', 'QUIT'), ('swap', 'SWAP')):
        write('menu/%s_icon.png' % name, png(48, 48, [(200, 140, 40)], word=word))
    write('menu/c4_background.png', png(320, 540, [(150, 190, 230)]))
    for name, src in FONTS.items():
        with open(DEJAVU + src, 'rb') as f:
            write('fonts/' + name, f.read())


# ---- game areas: 6-byte header, tilemap (tileset slot, columns, rows, a tile byte per cell), an
# unused byte, colour areas (x, y, w, h shorts, ARGB int), then for the ship game the position tags
# (x, y shorts, tag byte): ocean grid, target grid, their next column and next row (cell size),
# camera on the target grid, camera on the ocean grid middle, right and left ----


def area(slot, cols, rows, colours, tags=None):
    out = bytes(6) + bytes([slot, cols, rows]) + bytes(cols * rows) + b'\0' + bytes([len(colours)])
    out += b''.join(struct.pack('>hhhhI', *c) for c in colours)
    if tags is not None:
        out += bytes([len(tags)]) + b''.join(struct.pack('>hhB', x, y, t) for t, (x, y) in enumerate(tags))
    return out


def make_areas():
    # the ship game's world, 47x34 tiles of 16 px (752x544), the same for both players: the target
    # grid at the left edge, seen with the camera at (0, 0); the ocean grid further right, seen
    # with the camera at (376, 0) and scrolled 50 px either way (camera tags = screen centres).
    # Cells of 30 px, the tags at the cell's hot spot, 5 px inside its top left corner, so the
    # grids show at x 17..317 and y 165..465 (target) or 175..475 (ocean), as the touch code reads
    tags = [(398, 180), (22, 170), (428, 180), (398, 210), (52, 170), (22, 200), (160, 270), (536, 270),
            (586, 270), (486, 270)]
    for slot, (name, frame) in enumerate((('g_lvl_001.area', 0xFF3C64B4), ('g_lvl_002.area', 0xFFB43C3C))):
        # the player's frames round the boards, the boards, and a coast at each end of the ocean
        colours = [(11, 159, 312, 312, frame), (387, 169, 312, 312, frame), (17, 165, 300, 300, 0xFF1E5078),
                   (393, 175, 300, 300, 0xFF1E6E8C), (326, 0, 24, 544, 0xFFC8B478), (728, 0, 24, 544, 0xFFC8B478)]
        write(name, area(slot, 47, 34, colours, tags))
    sky = (0, 0, 320, 540, 0xFF96BEE6)
    write('C4_g_lvl_001_background.area', area(27, 1, 1, [sky, sky]))


if __name__ == '__main__':
    make_areas()
    make_bigfile()
    make_texts()
    make_sounds()
    make_images()
